package com.quavezo.ruyudeshuiha.building.structure;

import com.quavezo.ruyudeshuiha.game.commodity.Commodities;

import java.io.IOException;

import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

/**
 * A warehouse that reports changes to selected commodity counters to the player owning its cell.
 */
public class Stockpile extends Depot {

    // Commodities whose counter changes are reported to the owning player.
    private static final int notifyMask = 1 << Commodities.cementType.id
            | 1 << Commodities.woodType.id;

    public static final Schema type = new StockpileType(Stockpile.class);

    @Override
    public final int addStock(byte index, int aug) {
        int x = super.addStock(index, aug);

        // int shifts use only the low five bits, so commodity ids here must stay below 32. The
        // reported value is the count after super.addStock has applied the change.
        if ((1 << index & notifyMask) != 0)
            world.cells[cell].onCounterChanged(index, stock.stock[index]);

        return x;
    }

    @Override
    public final void write(final OutputWriter out) throws IOException {
        super.write(out);
    }

    @Override
    public final void read(final InputReader in, final int version)
            throws IOException {
        super.read(in, version);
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
