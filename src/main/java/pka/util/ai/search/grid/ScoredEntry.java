package pka.util.ai.search.grid;

import pka.util.pool.NumberText;

public final class ScoredEntry implements Comparable {
	public int id;

	public boolean active;

	public float score;

	@Override
	public final int compareTo(Object another) {
		ScoredEntry other = (ScoredEntry) another;
		// Never returns 0. Equal scores compare as 1 in both directions.
		return this.score - other.score < 0.0F ? -1 : 1;
	}

	@Override
	public final String toString() {
		return NumberText.toHex(this.id, 8) + " dist=" + this.score;
	}
}
