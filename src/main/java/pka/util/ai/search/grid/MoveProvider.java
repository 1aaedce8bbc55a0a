/*
 * Reports the legal moves from a position as a four-bit mask; -1 stops the search.
 */
package pka.util.ai.search.grid;

public abstract interface MoveProvider {
	public abstract byte neighbourMask(int position);
}
