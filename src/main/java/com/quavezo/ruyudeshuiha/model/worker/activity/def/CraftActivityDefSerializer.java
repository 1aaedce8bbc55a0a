/*
 * Deserializer for CraftActivityDef that maps the stored id byte back to the shared definition,
 * giving null for -1. create throws, so instances are obtained only through this lookup.
 */
package com.quavezo.ruyudeshuiha.model.worker.activity.def;

import pka.io.Schema;
import pka.io.stream.InputReader;

import java.io.IOException;

final class CraftActivityDefSerializer extends Schema {
    CraftActivityDefSerializer(Class cls) {
        super(266255229, cls);
    }

    @Override
    public final Object create() {
        throw new IllegalAccessError();
    }

    @Override
    public final Object read(InputReader objectInput, int i) throws IOException {
        byte readByte = objectInput.input.readByte();
        // Among the shown constants only CWRK holds a CraftActivityDef, so any other non-negative
        // id fails this cast.
        return (CraftActivityDef) (readByte == (byte) -1 ? null : ActivityType.values()[readByte].activity);
    }
}
