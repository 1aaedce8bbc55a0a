package com.quavezo.ruyudeshuiha.building.structure;

import pka.io.Schema;

/**
 * Passes a fixed number and Granary's class to Schema; create returns a new Granary.
 */
final class GranaryType extends Schema {

    GranaryType(final Class cls) {
        super(256210612, cls);
    }

    @Override
    public final Object create() {
        return new Granary();
    }
}
