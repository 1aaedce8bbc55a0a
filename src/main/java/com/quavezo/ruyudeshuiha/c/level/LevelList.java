/*
 * Serializable list of LevelInfo entries, written and read as one array.
 */
package com.quavezo.ruyudeshuiha.c.level;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

import java.io.IOException;

public class LevelList implements Serializable2 {
    public static final Schema TYPE;
    static final String label;

    static {
        // Resolved once when the class initializes. If TextUtil.resources is still null at that
        // point, the label stays empty for the rest of the run and every LevelInfo prefix read
        // afterwards becomes just a colon.
        label = ((TextUtil.resources != null) ? true : false) ? TextUtil.resources.getString(R.string.level) : "";
        TYPE = new LevelListType(LevelList.class);
    }

    public LevelInfo[] levels;

    @Override
    public final void write(final OutputWriter outputWriter) throws IOException {
        outputWriter.writeArray(this.levels, LevelInfo.class);
    }

    @Override
    public final void read(final InputReader inputReader, final int n) throws IOException {
        this.levels = (LevelInfo[]) inputReader.readArray(LevelInfo.TYPE, null);
    }
}
