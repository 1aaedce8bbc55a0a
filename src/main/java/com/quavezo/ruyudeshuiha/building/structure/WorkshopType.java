package com.quavezo.ruyudeshuiha.building.structure;

import pka.io.Schema;

/**
 * Passes a fixed number and Workshop's class to Schema; create returns a new Workshop.
 */
final class WorkshopType extends Schema {

    WorkshopType(final Class cls) {
        super(262480713, cls);
    }

    @Override
    public final Object create() {
        return new Workshop();
    }
}
