/*
 * Pools objects as a stack over the given array, where size counts the filled leading entries;
 * acquire pops the top entry and release pushes one back.
 */
package pka.util.pool2;

public class StackPool implements ObjectPool {
	
	public StackPool (Object[] items) {
		this.items = items;
		this.size = items.length;
	}
	
	public StackPool (Object[] items, int size) {
		this.items = items;
		this.size = size;
	}

	@Override
	public final Object acquire () {
		if (size == 0) throw new PoolEmptyException();
		assert items[size - 1] != null : "Null entry in pool";
		return items[--size];
	}

	@Override
	public final void release (Object e) {
		// A release when every array slot is filled drops the object.
		if (size != items.length) {
			items[size++] = e;
		}
	}

	public Object[] items;
	public int size;

	@Override
	public String toString() {
		return super.toString() + " size=" + size + " capacity=" + items.length;
	}
}
