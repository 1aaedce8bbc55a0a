/*
 * A stack-style container over a caller-supplied array whose length fixes the capacity. Items are
 * appended at index size, and clear() nulls only the used slots.
 */
package pka.util.pool;

import java.io.Serializable;

public class FixedStack implements Serializable, ArrayView {
    private static boolean assertionsOff = !FixedStack.class.desiredAssertionStatus();

    public final Object[] items;
    public int size;

    /**
     * Treats every slot of the given array as already occupied.
     */
    public FixedStack(Object[] items, byte flags) {
        this.items = items;
        this.size = items.length;
    }

    public FixedStack(Object[] items) {
        this.items = items;
        this.size = 0;
    }

    public final void add(Object item) {
        // The array never grows, so adding past its length throws ArrayIndexOutOfBoundsException
        // carrying the current size.
        if (size >= items.length)
            throw new ArrayIndexOutOfBoundsException(size);
        items[size++] = item;
    }

    public final void clear() {
        for (int i = 0; i < size; i++) {
            items[i] = null;
        }
        size = 0;
    }

    @Override
    public Object get(int i) {
        // This range check runs only when assertions are enabled; otherwise any index within the
        // array returns whatever that slot holds.
        if (!assertionsOff && (i >= size || i < 0))
            throw new AssertionError();
        return items[i];
    }

    @Override
    public final Object[] getItems() {
        return items;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public String toString() {
        return ArrayUtil.describe(items, 0, size);
    }

}
