package com.quavezo.ruyudeshuiha.building.structure;

import pka.io.Schema;

/**
 * Passes a fixed number and Producer's class to Schema; create returns a new Producer.
 */
final class ProducerType extends Schema {

    ProducerType(final Class cls) {
        super(256884835, cls);
    }

    @Override
    public final Object create() {
        return new Producer();
    }
}
