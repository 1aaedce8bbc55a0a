package com.quavezo.ruyudeshuiha.building.structure;

import pka.io.Schema;

/**
 * Passes a fixed number and StorageBuilding's class to Schema; create returns null, so it never
 * builds an instance of the abstract class.
 */
final class StorageBuildingType extends Schema {

    StorageBuildingType(final Class cls) {
        super(268025887, cls);
    }

    @Override
    public final Object create() {
        return null;
    }
}
