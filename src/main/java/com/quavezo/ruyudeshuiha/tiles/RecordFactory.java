/*
 * Schema under a fixed id whose create() returns a new, empty Record.
 */
package com.quavezo.ruyudeshuiha.tiles;

import pka.io.Schema;

final class RecordFactory extends Schema {
    RecordFactory(Class klass) {
        super(263404004, klass);
    }

    @Override
    public final Object create() {
        return new Record();
    }
}
