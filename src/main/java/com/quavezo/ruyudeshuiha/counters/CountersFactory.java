/*
 * Schema for TrafficCounters under a fixed id; create() supplies a new, empty TrafficCounters
 * instance.
 */
package com.quavezo.ruyudeshuiha.counters;

import pka.io.Schema;

final class CountersFactory extends Schema {
    CountersFactory(Class klass) {
        super(263436493, klass);
    }

    @Override
    public final Object create() {
        return new TrafficCounters();
    }
}
