/*
 * Schema tying a fixed numeric id to the given class; create() returns a new JobAgent.
 */
package com.quavezo.ruyudeshuiha.agent2;

import pka.io.Schema;

final class GenericTaskType extends Schema {
    GenericTaskType(final Class clazz) {
        super(253669980, clazz);
    }

    @Override
    public final Object create() {
        return new JobAgent();
    }
}
