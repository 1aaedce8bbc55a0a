/*
 * A priority queue over objects. push appends at size+1 and sifts up; pop and removeAt move the
 * last item into the gap and sift it. The array doubles when full. The fields are public, so code
 * that writes items or size directly must keep the heap order.
 */
package pka.util.heap;

import java.util.Comparator;

/**
 * Binary min-heap of objects stored 1-based: items[0] is unused, items[1] is the least, and the
 * children of i sit at 2i and 2i+1. Without a comparator the items are Comparable.
 */
public final class IntQueue {
	public Object[] items;
	public int size;
	private final Comparator comparator;

	public IntQueue(int capacity) {
		this(capacity, null);
	}

	public IntQueue(int capacity, Comparator comparator) {
		// One extra slot, because index 0 is never used; a capacity of 4 gives a length of 5.
		this.items = new Object[capacity + 1];
		this.comparator = comparator;
	}

	public final int size() {
		return size;
	}

	/** The least item, or null when empty. */
	public final Object peek() {
		return size == 0 ? null : items[1];
	}

	public final void push(Object o) {
		// The array is full when indices 1..size fill it: with length 5, the fifth push sees 4 + 1
		// == 5 and doubles the array to 10.
		if (size + 1 == items.length) {
			Object[] grown = new Object[items.length << 1];
			System.arraycopy(items, 0, grown, 0, items.length);
			items = grown;
		}
		items[++size] = o;
		siftUp(size);
	}

	/** Removes and returns the least item, or null when empty. */
	public final Object pop() {
		if (size == 0) return null;
		Object top = items[1];
		removeAt(1);
		return top;
	}

	/** The heap index (1..size) of o, or -1. */
	public final int indexOf(Object o) {
		// A linear scan by identity (==), not equals.
		for (int i = 1; i <= size; i++) {
			if (items[i] == o) return i;
		}
		return -1;
	}

	/** Removes the item at heap index i; false when i is not in 1..size (e.g. -1 for absent). */
	public final boolean removeAt(int i) {
		if (i < 1 || i > size) return false;
		Object last = items[size];
		// Nulls the vacated slot so the array keeps no reference to the removed item.
		items[size--] = null;
		if (i <= size) {
			items[i] = last;
			// The moved item came from another branch, so it may be larger than its new children
			// or smaller than its new parent; at most one of the two sifts moves it.
			siftDown(i);
			siftUp(i);
		}
		return true;
	}

	private int compare(Object a, Object b) {
		return comparator != null ? comparator.compare(a, b) : ((Comparable) a).compareTo(b);
	}

	private void siftUp(int hole) {
		Object e = items[hole];
		while (hole > 1 && compare(e, items[hole >> 1]) < 0) {
			items[hole] = items[hole >> 1];
			hole >>= 1;
		}
		items[hole] = e;
	}

	private void siftDown(int hole) {
		Object e = items[hole];
		while (hole << 1 <= size) {
			int child = hole << 1;
			// child != size means a right child exists.
			if (child != size && compare(items[child + 1], items[child]) < 0) child++;
			if (compare(items[child], e) >= 0) break;
			items[hole] = items[child];
			hole = child;
		}
		items[hole] = e;
	}
}
