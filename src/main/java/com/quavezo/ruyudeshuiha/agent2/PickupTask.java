package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import java.io.IOException;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

/**
 * Timed worker that works 24 time units in mode 1. It then sets flag 6 on its tile and takes the
 * wood type as its carried commodity.
 */
public class PickupTask extends TimedWorker {
    /**
     * Resolved once, when the class initialises.
     */
    private static final byte loadType = Commodities.woodType.id;

    public static final Schema TYPE5 = new PickupTaskType(PickupTask.class);

    @Override
    protected final byte getWorkMode() {
        return 1;
    }

    @Override
    protected final int getWorkDuration() {
        return 24;
    }

    @Override
    protected final void onWorkDone() {
        world.map.setTileFlag(position, 6);
        setSkill(loadType);
    }

    @Override
    public final void write(OutputWriter writer) throws IOException {
        super.write(writer);
    }

    @Override
    public final void read(InputReader reader, int version) throws IOException {
        super.read(reader, version);
    }

    @Override
    public final void writeReferences(OutputWriter writer) throws IOException {
        super.writeReferences(writer);
    }

    @Override
    public final void readReferences(InputReader reader, int version) throws IOException {
        super.readReferences(reader, version);
    }
}
