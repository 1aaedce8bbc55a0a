/*
 * Schema tying a fixed numeric id to PickupTask; create() returns a new instance.
 */
package com.quavezo.ruyudeshuiha.agent2;

import pka.io.Schema;

final class PickupTaskType extends Schema {
    PickupTaskType(final Class clazz) {
        super(257120214, clazz);
    }

    @Override
    public final Object create() {
        return new PickupTask();
    }
}
