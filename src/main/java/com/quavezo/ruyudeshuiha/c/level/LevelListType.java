package com.quavezo.ruyudeshuiha.c.level;

import pka.io.Schema;

/**
 * Schema that registers LevelList under a fixed id; create yields an empty instance for read to
 * fill.
 */
final class LevelListType extends Schema {
    LevelListType(final Class clazz) {
        super(260156064, clazz);
    }

    @Override
    public final Object create() {
        return new LevelList();
    }
}
