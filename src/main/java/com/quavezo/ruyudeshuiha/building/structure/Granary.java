/*
 * A BinFirm that, after each base wakeup, sets its mode from the agents assigned to its staff
 * bins. It adds no saved state, so write and read only defer to BinFirm.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Order;

import java.io.IOException;

import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public class Granary extends BinFirm {

    public static final Schema type = new GranaryType(Granary.class);

    @Override
    public final void onWakeup(final int rate, final int commuterCount) {
        super.onWakeup(rate, commuterCount);

        byte mode = 0;

        boolean full = true;
        boolean ran = false;

        // Bins without an agent are skipped. The mode becomes -1 only if at least one bin has an
        // agent and every such agent reports priority 20; with no agents, or any other priority,
        // the mode stays 0.
        for (Order order : staffBins) {
            if (order.agent == null) {
                continue;
            }

            ran = true;
            if (order.agent.getPriority() != 20) {
                full = false;
                break;
            }
        }

        if (ran && full)
            mode = -1;

        setMode(mode);
    }

    @Override
    public final void write(final OutputWriter out) throws IOException {
        super.write(out);
    }

    @Override
    public final void read(final InputReader in, final int version) throws IOException {
        super.read(in, version);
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
