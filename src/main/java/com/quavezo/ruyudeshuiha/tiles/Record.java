package com.quavezo.ruyudeshuiha.tiles;

import java.io.IOException;

import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

/**
 * Flat saved record. Its field order is fixed by write and read.
 */
public class Record implements Serializable2 {
    public static final Schema SERIALIZER = new RecordFactory(Record.class);
    private int valueA;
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
    public int version = 59415;
    public long timestamp;
    private byte flags;

    /**
     * This order is the saved format, and read must match it field for field. flags takes a single
     * byte.
     */
    @Override
    public final void write(OutputWriter out) throws IOException {
        out.stream.writeInt(key);
        out.writeString(label);
        out.stream.writeLong(timestamp);
        out.stream.write(flags);
        out.stream.writeInt(kind);
        out.stream.writeInt(level);
        out.stream.writeBoolean(enabled);
        out.stream.writeInt(valueA);
        out.stream.writeInt(valueB);
        out.stream.writeInt(valueC);
        out.stream.writeInt(valueD);
        out.stream.writeInt(valueE);
        out.stream.writeInt(valueF);
        out.stream.writeInt(valueG);
        out.stream.writeInt(valueH);
        out.stream.writeInt(version);
    }

    @Override
    public final void read(InputReader in, int version) throws IOException {
        key = in.stream.readInt();
        label = in.readString();
        timestamp = in.stream.readLong();
        flags = in.stream.readByte();
        kind = in.stream.readInt();
        level = in.stream.readInt();
        enabled = in.stream.readBoolean();
        valueA = in.stream.readInt();
        valueB = in.stream.readInt();
        valueC = in.stream.readInt();
        valueD = in.stream.readInt();
        valueE = in.stream.readInt();
        valueF = in.stream.readInt();
        valueG = in.stream.readInt();
        valueH = in.stream.readInt();
        // this. is needed because the version parameter shadows the field.
        this.version = in.stream.readInt();
    }
}
