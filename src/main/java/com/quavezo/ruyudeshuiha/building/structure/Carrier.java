/*
 * A BinFirm that copies the placement and stock counts of another building and carries at most 16
 * units of them as outbound claims. The constructor clips the source's counts into slots. setWorld
 * turns the positive slots into bins and sets every outbound claim to priority 3. Each wakeup
 * while active deactivates the carrier once every outbound claim is back at state 0. siteKind
 * replaces typeIndex for getType and is sent to the view on each update, and write and read keep
 * the added fields in one fixed order.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.remote.message.ByteMessageHandler;
import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Claim;

import java.io.IOException;

import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public class Carrier extends BinFirm {

    public static final Schema type = new CarrierType(Carrier.class);
    private byte reserved;
    /**
     * Unit counts indexed by commodity id, filled by the source's countStock and turned into bins
     * later in setWorld.
     */
    private short[] slots = new short[Commodities.count];
    private byte siteKind;
    private boolean flag;

    Carrier() {
        this((byte) 0);
    }

    /**
     * Target of the no-argument constructor that CarrierType.create uses; siteKind stays 0 and
     * slots stays all zeros until read replaces them.
     */
    private Carrier(byte marker) {
    }

    /**
     * Position, rotation, cell and outline come from source. flag records whether the source's
     * typeIndex was negative.
     */
    public Carrier(final BinFirm source) {
        typeIndex = -2;
        this.siteKind = source.getType().index;
        flag = source.typeIndex < 0;
        position = source.position;
        rotation = source.rotation;
        cell = source.cell;
        outlineMask = source.outlineMask;
        source.countStock(slots);

        // Carry at most 16 units in total.
        int cap = 0;
        // Worked example with counts 10, 5, 4, 3: the totals run 10, 15, 19, so slots[2] drops by
        // 3 to 1 and cap resets to 16; the next 3 then pushes the total to 19, so it is cut to 0.
        // The byte counter works only while Commodities.count stays below 128.
        for (byte i = 0; i < Commodities.count; i++) {
            cap += slots[i];
            if (cap > 16) {
                slots[i] -= cap - 16;
                cap = 16;
            }
        }
        // cap is the clipped total, not the per-commodity slots, which are applied later by
        // setWorld.
        initBins((byte) -1, 0, cap, null, false);
    }

    @Override
    public final void onUpdate() {
        super.onUpdate();
        ((ByteMessageHandler) view).sendSignal(siteKind);
    }

    @Override
    public final Site getType() {
        // Uses the copied siteKind, so a carrier reports its source's site and not one picked by
        // its own typeIndex of -2.
        return Sites.ALL_SITES[siteKind];
    }

    @Override
    public final void setWorld(Simulation world) {
        super.setWorld(world);

        // Only commodities with a positive count are restored. Every outbound claim then starts
        // with priority 3.
        for (byte i = 0; i < Commodities.count; i++)
            if (slots[i] > 0)
                fillBins(i, slots[i]);

        for (Claim order : outboundBins)
            order.priority = 3;
    }

    @Override
    public final boolean hasWages() {
        return false;
    }

    @Override
    public final void onWakeup(final int rate, final int commuterCount) {
        super.onWakeup(rate, commuterCount);

        // Returns while any outbound claim has a nonzero state; deactivation happens only when all
        // of them are 0, which includes the case of no claims.
        if (active) {
            for (Claim order : outboundBins)
                if (order.state != 0)
                    return;
            deactivate();
        }
    }

    @Override
    public final void removeOutbound(final Claim order) {
        // Calls accept on the claim and does nothing else.
        order.accept();
    }

    @Override
    public final boolean isOpen() {
        return true;
    }

    @Override
    public final void write(final OutputWriter out)
            throws IOException {
        // The order of the added fields, siteKind, flag, reserved and then slots, must stay the
        // same as in read.
        super.write(out);
        out.output.write(siteKind);
        out.output.writeBoolean(flag);
        out.output.write(reserved);
        out.writeShorts(slots);
    }

    @Override
    public final void read(final InputReader in, final int version)
            throws IOException {
        super.read(in, version);
        siteKind = in.input.readByte();
        flag = in.input.readBoolean();
        reserved = in.input.readByte();
        // slots becomes whatever array was saved, so its length follows the saved data rather than
        // Commodities.count.
        slots = in.readShorts();
    }

    @Override
    public final void writeReferences(final OutputWriter out)
            throws IOException {
        super.writeReferences(out);
    }

    @Override
    public final void readReferences(final InputReader in, final int version)
            throws IOException {
        super.readReferences(in, version);
    }
}
