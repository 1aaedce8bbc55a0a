/*
 * Schema binding Pager to a fixed type id; create returns a fresh, default Pager.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import pka.io.Schema;

final class PagerFactory extends Schema {
    PagerFactory(Class clazz) {
        super(260146677, clazz);
    }

    @Override
    public final Object create() {
        return new Pager();
    }
}
