/*
 * Describes one level entry: a numeric id that selects the asset file, plus a name and prefix that
 * are joined into a display name. Fields are serialized as name, then prefix, then id.
 */
package com.quavezo.ruyudeshuiha.c.level;

import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

import java.io.IOException;

public class LevelInfo implements Serializable2 {
    public static final Schema TYPE;

    static {
        TYPE = new LevelInfoType(LevelInfo.class);
    }

    public int levelId;
    public String levelName;
    public String prefix;

    /**
     * Joins prefix and name with a space; after read the prefix is the label plus a colon, so an
     * empty label gives ": name".
     */
    public final String getDisplayName() {
        return this.prefix + " " + this.levelName;
    }

    @Override
    public final void write(final OutputWriter outputWriter) throws IOException {
        outputWriter.writeString(this.levelName);
        outputWriter.writeString(this.prefix);
        outputWriter.output.writeInt(this.levelId);
    }

    @Override
    public final void read(final InputReader inputReader, final int n) throws IOException {
        this.levelName = inputReader.readString();
        this.prefix = inputReader.readString();
        this.levelId = inputReader.input.readInt();
        // The stored prefix is replaced by the localized label.
        this.prefix = LevelList.label + ":";
    }
}
