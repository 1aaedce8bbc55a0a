/*
 * A BinFirm that, on each wakeup while active, consumes inputs for a batch of ten dispatches and
 * sends them one at a time to agents found by the grid's road helper. timer counts the dispatches
 * left in the batch, and stage steps through the search argument between failed searches. Both
 * fields are saved, so a batch continues after loading.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.remote.message.ByteMessageHandler;
import com.quavezo.ruyudeshuiha.agent.PhysicalAgent;
import com.quavezo.ruyudeshuiha.ai.RoadTileFilter;

import java.io.IOException;

import pka.android.util.RandomUtil;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public class Producer extends BinFirm {

    public static final Schema type = new ProducerType(Producer.class);

    /**
     * 0 means no search on this wakeup; 1 to 16 select the byte (stage - 1) / 2, which runs 0 to
     * 7, passed to findRoad.
     */
    private byte stage = 0;
    /**
     * Dispatches left in the current batch; the assert requires it never to go negative.
     */
    private byte timer = 0;

    @Override
    public final void onWakeup(final int rate, final int commuterCount) {
        super.onWakeup(rate, commuterCount);

        assert timer >= 0;

        if (active) {
            // Inputs are consumed only once the previous batch is spent, and each success adds 10
            // dispatches.
            if (timer == 0 && consumeInputs(Commodities.ids)) {
                timer += 10;
            }

            // With no batch, stage resets to 0 so the next batch starts without a search.
            if (timer == 0) {
                stage = 0;
                setMode((byte) -1);
                countPurchase();
            } else {
                countSale();

                PhysicalAgent v;

                if (stage != 0)
                    v = world.grid.helper.findRoad(this,
                            (byte) ((stage - 1) / 2),
                            getType().capacity);
                else
                    v = null;

                // The mode uses stage before it advances below, giving values from 8 to 24.
                setMode((byte) (stage + 8));

                if (v == null) {
                    // Cycles 0, 1, ..., 16, then 16 % 16 + 1 = 1, so 0 returns only when a batch
                    // ends; each failed search retries after 80.
                    stage = (byte) (stage % 16 + 1);

                    clearWakeup();
                    scheduleWakeup(80);
                } else {
                    int cost = RoadTileFilter.estimateCost(this, v);
                    // About three dispatches in four are flagged as loaded.
                    boolean loaded = RandomUtil.random.nextDouble() < 0.75;

                    ((ByteMessageHandler) view).sendValueAndFlags(cost, v.id, loaded);
                    // Each dispatch uses one unit of timer, and the next wakeup comes after 1000.
                    v.tryMove(this, cost, loaded);
                    timer--;

                    clearWakeup();
                    scheduleWakeup(1000);
                }
            }
        }
    }

    @Override
    public final boolean isFixed() {
        return true;
    }

    @Override
    public final void write(final OutputWriter out) throws IOException {
        super.write(out);
        out.output.write(stage);
        out.output.write(timer);
    }

    @Override
    public final void read(final InputReader in, final int version) throws IOException {
        super.read(in, version);
        stage = in.input.readByte();
        timer = in.input.readByte();
    }

    @Override
    public final void writeReferences(final OutputWriter out) throws IOException {
        super.writeReferences(out);
    }

    @Override
    public final void readReferences(final InputReader in, final int version) throws IOException {
        super.readReferences(in, version);
    }
}
