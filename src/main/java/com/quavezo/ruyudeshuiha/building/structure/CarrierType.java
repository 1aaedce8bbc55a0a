package com.quavezo.ruyudeshuiha.building.structure;

import pka.io.Schema;

/**
 * Schema for Carrier; create() uses the package-private no-argument constructor.
 */
final class CarrierType extends Schema {

    CarrierType(final Class cls) {
        super(264260367, cls);
    }

    @Override
    public final Object create() {
        return new Carrier();
    }
}
