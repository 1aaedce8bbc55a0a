/*
 * An array of 32 default-constructed instances of the given class, created once by
 * ArrayUtil.newInstances; count starts at 0.
 */
package pka.util.pool;

public class PreallocArray implements ArrayView {
    public static final boolean assertionsOff = !PreallocArray.class.desiredAssertionStatus();
    
    public final Object[] items;
    public int count;
    
    public PreallocArray(@SuppressWarnings("rawtypes") Class type) {        
        items = ArrayUtil.newInstances(type);
    }

    public int size() { return count; }
    public final Object[] getItems() { return items; }
    /**
     * Does not check i against count, so any of the 32 slots can be read.
     */
    public Object get(int i) { return items[i]; }  
}
