/*
 * Bundles preallocated search storage: a stack pool of 1024 ScoredEntry objects, an IntQueue built
 * with 1024, and a SparseArray with an initial capacity of 2048.
 */
package pka.util.ai.search.grid;

import android.util.SparseArray;
import pka.util.heap.IntQueue;
import pka.util.pool2.StackPool;

public final class SearchState {
	public StackPool pool;
	public IntQueue heap;
	public SparseArray index;

	public SearchState() {
		ScoredEntry[] entries = new ScoredEntry[1024];
		for (int i = 0; i < 1024; i++) {
			entries[i] = new ScoredEntry();
		}
		this.pool = new StackPool(entries);
		this.heap = new IntQueue(1024);
		this.index = new SparseArray(2048);
	}
}
