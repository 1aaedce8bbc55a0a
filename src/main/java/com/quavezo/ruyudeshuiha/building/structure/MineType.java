package com.quavezo.ruyudeshuiha.building.structure;

import pka.io.Schema;

/**
 * Passes a fixed number and Mine's class to Schema; create returns a new Mine.
 */
final class MineType extends Schema {

    MineType(final Class cls) {
        super(262369703, cls);
    }

    @Override
    public final Object create() {
        return new Mine();
    }
}
