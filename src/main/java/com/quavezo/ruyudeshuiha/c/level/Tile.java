/*
 * One serialized tile record holding key, kind, value and extra, written and read in that field
 * order. LevelData hands each tile to a player when it builds a simulation.
 */
package com.quavezo.ruyudeshuiha.c.level;

import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

import java.io.IOException;

public class Tile implements Serializable2 {
    public static final Schema TYPE;

    public int key;

    static {
        TYPE = new TileType(Tile.class);
    }

    public byte kind;

    public int value;

    private int extra;

    {
        // The instance initializer sets a fixed default key; read overwrites it, so the default
        // remains only on tiles that are never read.
        this.key = -268435457;
    }

    @Override
    public final void write(final OutputWriter outputWriter) throws IOException {
        outputWriter.output.writeInt(this.key);
        outputWriter.output.write(this.kind);
        outputWriter.output.writeInt(this.value);
        outputWriter.output.writeInt(this.extra);
    }

    @Override
    public final void read(final InputReader inputReader, final int n) throws IOException {
        this.key = inputReader.input.readInt();
        this.kind = inputReader.input.readByte();
        this.value = inputReader.input.readInt();
        this.extra = inputReader.input.readInt();
    }
}
