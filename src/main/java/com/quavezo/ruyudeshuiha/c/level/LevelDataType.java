/*
 * Schema that registers LevelData under a fixed id; create yields an empty instance for read to
 * fill.
 */
package com.quavezo.ruyudeshuiha.c.level;

import pka.io.Schema;

final class LevelDataType extends Schema {
    LevelDataType(final Class clazz) {
        super(255007966, clazz);
    }

    @Override
    public final Object create() {
        return new LevelData();
    }
}
