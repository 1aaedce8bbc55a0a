/*
 * Sorts by first turning a[from, to) into a max-heap, then repeatedly moving the largest item to
 * the end. siftDown works on offsets from base, so the range need not start at 0.
 */
package pka.util.heap;

import java.util.Comparator;

/**
 * Sorts a range of an array in place by heap sort, allocating nothing. Not stable.
 */
public final class HeapSorter {
	/** Sorts a[from, to) ascending by c. */
	public final void sort(Object[] a, int from, int to, Comparator c) {
		int n = to - from;
		// Heapifies from the last parent, n/2 - 1, down to the root; when n is 0 or 1 the loops do
		// nothing.
		for (int i = n / 2 - 1; i >= 0; i--) siftDown(a, from, i, n, c);
		// Each pass swaps the maximum at a[from] into the last unsorted slot and re-heaps the
		// shorter prefix.
		for (int end = n - 1; end > 0; end--) {
			Object t = a[from];
			a[from] = a[from + end];
			a[from + end] = t;
			siftDown(a, from, 0, end, c);
		}
	}

	private static void siftDown(Object[] a, int base, int hole, int n, Comparator c) {
		Object e = a[base + hole];
		int child;
		while ((child = 2 * hole + 1) < n) {
			// Picks the larger child, so the root keeps the maximum.
			if (child + 1 < n && c.compare(a[base + child + 1], a[base + child]) > 0) child++;
			if (c.compare(a[base + child], e) <= 0) break;
			a[base + hole] = a[base + child];
			hole = child;
		}
		a[base + hole] = e;
	}
}
