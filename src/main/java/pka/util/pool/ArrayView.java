/*
 * Exposes a raw backing array, indexed access and a logical item count.
 */
package pka.util.pool;

public interface ArrayView {    
    Object[] getItems();
    Object get(int i);
    int size();
}
