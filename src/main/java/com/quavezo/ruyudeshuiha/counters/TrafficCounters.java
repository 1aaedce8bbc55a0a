/*
 * Keeps per-commodity traffic counts in ring buffers. add raises the head slot of forward or
 * backward by the size of a delta and changes total by the signed delta. resetAll calls advance or
 * advanceKeep on every buffer. write and read stream the four arrays in one fixed order, and
 * FACTORY registers the type for that stream.
 */
package com.quavezo.ruyudeshuiha.counters;

import java.io.IOException;

import com.quavezo.ruyudeshuiha.game.commodity.Commodities;

import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.util.buffer.ShortRingBuffer;

public class TrafficCounters implements Serializable2 {
    public static final Schema FACTORY = new CountersFactory(TrafficCounters.class);
    public ShortRingBuffer[] forward = ShortRingBuffer.newArray(Commodities.count);
    public ShortRingBuffer[] backward = ShortRingBuffer.newArray(Commodities.count);
    public ShortRingBuffer[] total = ShortRingBuffer.newArray(Commodities.count);
    /**
     * Six buffers that add never touches; in this class only resetAll and serialization reach
     * them.
     */
    public ShortRingBuffer[] fixed = ShortRingBuffer.newArray(6);

    /**
     * forward and backward use advance, while total and the fixed buffers use advanceKeep.
     */
    public final void resetAll() {
        int k;
        for (k = 0; k < Commodities.count; k++) {
            this.forward[k].advance();
            this.backward[k].advance();
            this.total[k].advanceKeep();
        }
        for (k = 0; k < 6; k++) {
            this.fixed[k].advanceKeep();
        }
    }

    /**
     * value indexes the commodity arrays, so it must lie in 0..Commodities.count-1. A delta of 3
     * adds 3 to forward and total. A delta of -2 adds 2 to backward and subtracts 2 from total. A
     * delta of 0 falls into the backward branch and changes nothing. Sums are cast to short and
     * wrap past 32767.
     */
    public final void add(byte value, int delta) {
        if (delta > 0) {
            ShortRingBuffer buf = this.forward[value];
            short[] counts = buf.slots;
            int slot = buf.head;
            counts[slot] = (short) (counts[slot] + delta);
        } else {
            ShortRingBuffer buf = this.backward[value];
            short[] counts = buf.slots;
            int slot = buf.head;
            counts[slot] = (short) (counts[slot] + ((short) (-delta)));
        }
        ShortRingBuffer buf = this.total[value];
        short[] counts = buf.slots;
        int slot = buf.head;
        counts[slot] = (short) (counts[slot] + delta);
    }

    /**
     * read assigns the arrays in this same order, replacing the arrays built by the field
     * initializers.
     */
    @Override
    public final void write(OutputWriter out) throws IOException {
        out.writeObject(this.forward);
        out.writeObject(this.backward);
        out.writeObject(this.total);
        out.writeObject(this.fixed);
    }

    /**
     * The stream layout does not vary with the version argument.
     */
    @Override
    public final void read(InputReader in, int version) throws IOException {
        this.forward = (ShortRingBuffer[]) in.readObject(ShortRingBuffer[].class);
        this.backward = (ShortRingBuffer[]) in.readObject(ShortRingBuffer[].class);
        this.total = (ShortRingBuffer[]) in.readObject(ShortRingBuffer[].class);
        this.fixed = (ShortRingBuffer[]) in.readObject(ShortRingBuffer[].class);
    }
}
