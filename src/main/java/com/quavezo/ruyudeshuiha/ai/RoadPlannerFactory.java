/*
 * Schema descriptor for RoadPlanner that supplies fresh instances, which read() then fills.
 */
package com.quavezo.ruyudeshuiha.ai;

import pka.io.Schema;

final class RoadPlannerFactory extends Schema {
    RoadPlannerFactory(Class cls) {
        super(259696299, cls);
    }

    @Override
    public final Object create() {
        return new RoadPlanner();
    }
}
