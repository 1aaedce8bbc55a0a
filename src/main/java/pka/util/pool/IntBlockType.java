/*
 * A Schema under a fixed id whose create() returns an empty IntBlock for read() to fill.
 */
package pka.util.pool;

import pka.io.Schema;

final class IntBlockType extends Schema {

    IntBlockType(Class type) {
        super(267095458, type);
    }

    @Override
    public final Object create() {
        return new IntBlock();
    }
}
