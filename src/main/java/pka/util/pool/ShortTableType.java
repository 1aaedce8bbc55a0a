/*
 * A Schema under a fixed id whose create() returns an empty ShortTable for read() to fill.
 */
package pka.util.pool;

import pka.io.Schema;

final class ShortTableType extends Schema {

    ShortTableType(Class type) {
        super(252068488, type);
    }

    @Override
    public final Object create() {
        return new ShortTable();
    }
}
