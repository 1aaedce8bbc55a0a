/*
 * Holds a fixed set of fields and serializes them as raw stream values. The order is an int key, a
 * string label, a long timestamp, a flag byte, the kind and level ints, the enabled flag, the
 * checksum, seven further ints and the stored version. SERIALIZER builds empty instances through
 * RecordFactory.
 */
package com.quavezo.ruyudeshuiha.tiles;

import java.io.IOException;

import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public class Record implements Serializable2 {
    public static final Schema SERIALIZER = new RecordFactory(Record.class);
    public int checksum;
    private int valueB;
    private int valueC;
    private int valueD;
    private int valueE;
    private int valueF;
    private int valueG;
    private int valueH;
    public int key;
    public String label;
    public int kind;
    public boolean enabled;
    public int level;
    /**
     * This default applies only to new records; read replaces it with the stored value.
     */
    public int version = 59415;
    public long timestamp;
    private byte flags;

    /**
     * read must consume the fields in exactly this order and width. Adding or moving a field
     * changes the stream layout for both methods.
     */
    @Override
    public final void write(OutputWriter out) throws IOException {
        out.output.writeInt(key);
        out.writeString(label);
        out.output.writeLong(timestamp);
        out.output.write(flags);
        out.output.writeInt(kind);
        out.output.writeInt(level);
        out.output.writeBoolean(enabled);
        out.output.writeInt(checksum);
        out.output.writeInt(valueB);
        out.output.writeInt(valueC);
        out.output.writeInt(valueD);
        out.output.writeInt(valueE);
        out.output.writeInt(valueF);
        out.output.writeInt(valueG);
        out.output.writeInt(valueH);
        out.output.writeInt(version);
    }

    /**
     * The layout does not vary with the version argument; this.version is needed because the
     * parameter shadows the field.
     */
    @Override
    public final void read(InputReader in, int version) throws IOException {
        key = in.input.readInt();
        label = in.readString();
        timestamp = in.input.readLong();
        flags = in.input.readByte();
        kind = in.input.readInt();
        level = in.input.readInt();
        enabled = in.input.readBoolean();
        checksum = in.input.readInt();
        valueB = in.input.readInt();
        valueC = in.input.readInt();
        valueD = in.input.readInt();
        valueE = in.input.readInt();
        valueF = in.input.readInt();
        valueG = in.input.readInt();
        valueH = in.input.readInt();
        this.version = in.input.readInt();
    }
}
