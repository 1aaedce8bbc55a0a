package com.quavezo.ruyudeshuiha.building.structure;

import pka.io.Schema;

/**
 * Passes a fixed number and ConstructionSite's class to Schema; create returns a new
 * ConstructionSite made by the no-argument constructor.
 */
final class ConstructionSiteType extends Schema {

    ConstructionSiteType(final Class cls) {
        super(265380057, cls);
    }

    @Override
    public final Object create() {
        return new ConstructionSite();
    }
}
