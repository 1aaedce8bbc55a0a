/*
 * Writes a cell's neighbours and costs; returns their count, or -1 to stop.
 */
package pka.util.ai.search.grid;

public abstract interface Expander {
	public abstract int expand(int position, int parentPosition,
			int[] neighbours, float[] costs);
}
