/*
 * Reads back the single id byte that ActivityDef.write emits. A value of -1 gives null, and any
 * other value returns the shared definition of the ActivityType with that ordinal.
 */
package com.quavezo.ruyudeshuiha.model.worker.activity.def;

import pka.io.Schema;
import pka.io.stream.InputReader;

import java.io.IOException;

final class ActivityDefSerializer extends Schema {
    ActivityDefSerializer(Class cls) {
        super(266514814, cls);
    }

    @Override
    public final Object read(InputReader objectInput, int i) throws IOException {
        byte readByte = objectInput.input.readByte();
        return readByte == (byte) -1 ? null : ActivityType.values()[readByte].activity;
    }
}
