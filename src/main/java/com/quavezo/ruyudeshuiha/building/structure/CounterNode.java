/*
 * A BinFirm subtype whose wakeup first counts a pending purchase when its grid position is locked,
 * or resets its mode and counts a pending sale when it is not, and only then runs the superclass
 * wakeup. After that it halves a positive weight whenever the world's overflow check on 10000 and
 * the elapsed time passes. Its status byte and weight are saved after the superclass fields.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

import java.io.IOException;

public class CounterNode extends BinFirm {
    public static final Schema TYPE18 = new ZoneDescriptor(CounterNode.class);
    public short weight;
    private byte status;

    public final boolean isSingleUse() {
        return true;
    }

    public final boolean isRepeatable() {
        return false;
    }

    @Override
    public final void onWakeup(int now, int elapsed) {
        if (world.grid.isAnyLocked(position)) {
            pendingPurchases++;
        } else {
            setMode((byte) 0);
            pendingSales++;
        }

        super.onWakeup(now, elapsed);

        // Decay
        if (weight > 0 && world.isOverflow(10000, elapsed)) {
            // Integer halving: 7 becomes 3 and 1 becomes 0. Once the weight reaches zero the
            // weight > 0 test stops any further decay, and a negative weight is never changed
            // here.
            weight /= 2;
        }
    }

    ////////////////////////////////////////////////////////////////////////////

    @Override
    public final void write(OutputWriter writer) throws IOException {
        super.write(writer);
        // Status is written before weight, the same order read uses below; swapping either side
        // alone would misread saved data.
        writer.output.write(status);
        writer.output.writeShort(weight);
    }

    @Override
    public final void read(InputReader reader, int schemaVersion) throws IOException {
        super.read(reader, schemaVersion);
        status = reader.input.readByte();
        weight = reader.input.readShort();
    }

    @Override
    public final void writeReferences(OutputWriter writer) throws IOException {
        super.writeReferences(writer);
    }

    @Override
    public final void readReferences(InputReader reader, int schemaVersion) throws IOException {
        super.readReferences(reader, schemaVersion);
    }
}
