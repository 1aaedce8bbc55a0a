/*
 * A Serializable2 record of an int array and a counter, written and read through the pka.io
 * streams. Its Schema creates the empty instance that read() then fills.
 */
package pka.util.pool;

import java.io.IOException;
import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public class IntBlock implements Serializable2 {
    public static final Schema type = new IntBlockType(IntBlock.class);

    private int counter;
    private int[] values;

    // Empty instance, filled by read()
    IntBlock() {
        this((byte) 0);
    }

    private IntBlock(byte marker) {
    }

    public IntBlock(char marker) {
        // Starts with 200 zero values and a counter of 0.
        values = new int[200];
    }

    @Override
    public final void write(OutputWriter out) throws IOException {
        // read() consumes the array first and the counter second, so these two writes must stay in
        // this order.
        out.writeInts(values);
        out.output.writeInt(counter);
    }

    @Override
    public final void read(InputReader in, int technicalVersion) throws IOException {
        values = in.readInts(null);
        counter = in.input.readInt();
    }
}
