/*
 * Pairs a packed position with a closed flag and a float cost, ordered by cost.
 */
package pka.util.ai.search.grid;

import pka.util.pool.NumberText;

public final class ScoredEntry implements Comparable {
	public int position;

	public boolean closed;

	public float cost;

	@Override
	public final int compareTo(Object another) {
		ScoredEntry other = (ScoredEntry) another;
		// Never returns 0: equal costs compare as 1.
		return this.cost - other.cost < 0.0F ? -1 : 1;
	}

	@Override
	public final String toString() {
		return NumberText.toHex(this.position, 8) + " dist=" + this.cost;
	}
}
