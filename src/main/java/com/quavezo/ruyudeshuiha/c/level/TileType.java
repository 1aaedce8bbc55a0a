package com.quavezo.ruyudeshuiha.c.level;

import pka.io.Schema;

/**
 * Schema that registers Tile under a fixed id; create yields an empty Tile for read.
 */
final class TileType extends Schema {
    TileType(final Class clazz) {
        super(254384947, clazz);
    }

    @Override
    public final Object create() {
        return new Tile();
    }
}
