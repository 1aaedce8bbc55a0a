/*
 * Passes a fixed number and BaseBuildingType's class to Schema; create builds a new, empty BinFirm
 * each call.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import pka.io.Schema;

final class BaseBuildingType extends Schema {

    BaseBuildingType(final Class cls) {
        super(266087737, cls);
    }

    @Override
    public final Object create() {
        return new BinFirm();
    }
}
