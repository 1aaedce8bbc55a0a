/*
 * Schema tying a fixed numeric id to WorkTask; create() returns a new instance.
 */
package com.quavezo.ruyudeshuiha.agent2;

import pka.io.Schema;

final class WorkTaskType extends Schema {
    WorkTaskType(final Class clazz) {
        super(267566134, clazz);
    }

    @Override
    public final Object create() {
        return new WorkTask();
    }
}
