/*
 * Schema binding SlotScheduler to a fixed type id; create returns a new default SlotScheduler.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import pka.io.Schema;

final class SlotSchedulerFactory extends Schema {
    SlotSchedulerFactory(Class clazz) {
        super(266654224, clazz);
    }

    @Override
    public final Object create() {
        return new SlotScheduler();
    }
}
