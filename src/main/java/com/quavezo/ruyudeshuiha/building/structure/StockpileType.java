/*
 * Passes a fixed number and Stockpile's class to Schema; create returns a new Stockpile.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import pka.io.Schema;

final class StockpileType extends Schema {

    StockpileType(final Class cls) {
        super(266541475, cls);
    }

    @Override
    public final Object create() {
        return new Stockpile();
    }
}
