/*
 * Schema that registers LevelInfo under a fixed id; create yields an empty instance for read to
 * fill.
 */
package com.quavezo.ruyudeshuiha.c.level;

import pka.io.Schema;

final class LevelInfoType extends Schema {
    LevelInfoType(final Class clazz) {
        super(256144348, clazz);
    }

    @Override
    public final Object create() {
        return new LevelInfo();
    }
}
