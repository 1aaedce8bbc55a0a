/*
 * Definition used by CWRK, with kind 32, maxCount 16, next 0 and the default limits. Its frames
 * are a full 16-heading rotation instead of a turn chain, and it keeps the parent's id-only
 * serialization.
 */
package com.quavezo.ruyudeshuiha.model.worker.activity.def;

import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

import java.io.IOException;

public class CraftActivityDef extends ActivityDef {
    public static final Schema SERIALIZER2 = new CraftActivityDefSerializer(CraftActivityDef.class);

    public CraftActivityDef() {
        super((byte) 32, (byte) 16, (byte) 0, ActivityDef.DEFAULT_LIMITS);
    }

    @Override
    public final byte[] getFrames(byte slotValue, byte heading, byte rotation) {
        byte[][] table;
        int index = heading;
        if (index >= 16) {
            table = ActivityDef.ROTATION_TABLE;
            index = 0;
        } else {
            table = ActivityDef.ROTATION_TABLE;
        }
        return table[index];
    }

    @Override
	public final void write(OutputWriter objectOutput) throws IOException {
        // Same as the parent: only the id byte is written, and read throws.
        super.write(objectOutput);
    }

    @Override
	public final void read(InputReader objectInput, int i) {
        super.read(objectInput, i);
    }
}
