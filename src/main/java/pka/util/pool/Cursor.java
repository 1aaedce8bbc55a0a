/*
 * Public holder of 20 entry slots and three int positions, with current starting at -1.
 */
package pka.util.pool;

public final class Cursor {
    public Object[] entries = new Object[20];
    public int current = -1;
    public int first;
    public int last;
}
