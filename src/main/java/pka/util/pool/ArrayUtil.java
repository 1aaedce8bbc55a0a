package pka.util.pool;

import java.lang.reflect.Array;

public class ArrayUtil {
    public static final boolean assertionsOff = !ArrayUtil.class.desiredAssertionStatus();
    
    /**
     * Removes the object at given position from the array. Remove position
     * is filled by copying the last position object over it. The array is
     * compacted by a single position.
     * 
     * @param array
     * @param position
     * @param count
     */
    public static void swapRemove(Object[] array, int position, int count) {
    	// Bounds are checked only when assertions are enabled.
    	if (!assertionsOff && (position < 0 || position >= count))
            throw new AssertionError();
    	
        // Order is not kept: [a,b,c] with position 0 and count 3 becomes [c,b,null], and the
        // caller must lower its own count. If position is the last slot, that slot is simply
        // nulled.
        int lastPos = count - 1;
        array[position] = array[lastPos];
        array[lastPos] = null;
    }  
    
    /**
     * Searches given array for given object. 
     * 
     * @param array
     * @param object
     * @return -1 if array is empty or object not found.
     */
    public static int indexOf(Object[] array, Object object) {
        // Compares by identity, not equals, over the whole length, so searching for null finds the
        // first empty slot.
        for (int i=0, n=array.length; i<n; i++) {
            if (array[i] == object)
                return i;
        }
        return -1;
    }
    
    public static int indexOfWithin(Object[] array, Object object, int count) {
        // Only the first count slots are scanned.
        for (int i=0; i<count; i++) {
            if (array[i] == object)
                return i;
        }    
        return -1;
    }    
    
    /**
     * Create a string describing elements contained in this array.
     * @return String
     */
    public static String describe(Object[] array, int pos, int count) {
        StringBuilder sb = new StringBuilder();
        sb.append("[ ");
        
        for (int i=0;i<count;i++) {
            if (i!=0) sb.append(", ");
            // pos is the first index shown, and null elements print as "null".
            sb.append(array[pos + i]);
        }
        return sb.append(" ]").toString();
    }    
    
    public static Object[] newInstances(@SuppressWarnings("rawtypes") Class type) {
        try {
            // Always 32 elements, each made by the type's no-arg constructor; any reflective
            // failure is rethrown unchecked.
            Object[] instances = (Object[])Array.newInstance(type, 32);
            for (int i=0; i<32; i++) {
                instances[i] = type.newInstance();
            }
            return instances;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /** Copies byte array and pads rest with zeroes. */
    public static void copyPadded(byte[] source, byte[] target) {
        // target must be at least as long as source, or arraycopy throws.
        System.arraycopy(source, 0, target, 0, source.length);
        if (target.length > source.length) {
            for (int i=source.length; i<target.length; i++) target[i] = 0;
        }
    }        
}
