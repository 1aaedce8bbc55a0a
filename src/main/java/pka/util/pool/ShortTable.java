/*
 * A Serializable2 holder of a short array and a count, written and read through the pka.io
 * streams. Its Schema's create() supplies the empty instance that read() fills.
 */
package pka.util.pool;

import java.io.IOException;
import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public class ShortTable implements Serializable2 {
    public static final Schema type = new ShortTableType(ShortTable.class);

    public short[] values;
    public int count;

    // Empty instance, filled by read()
    ShortTable() {
        this((byte) 0);
    }

    private ShortTable(byte marker) {
    }

    // Table filled with the values 2048 down to 1
    public ShortTable(char marker) {
        values = new short[2048];
        // For example, values[0] is 2048 and values[2047] is 1.
        for (int i = 0; i < 2048; i++)
            values[i] = (short) (2048 - i);
        count = 2048;
    }

    @Override
    public final void write(OutputWriter out) throws IOException {
        // read() takes values before count, so these writes must keep this order.
        out.writeShorts(values);
        out.output.writeInt(count);
    }

    @Override
    public final void read(InputReader in, int technicalVersion) throws IOException {
        this.values = in.readShorts();
        this.count = in.input.readInt();
    }

}
