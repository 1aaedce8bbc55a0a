/*
 * Wraps one ShortTable created along with the set, and has no methods of its own.
 */
package pka.util.heap;

/**
 * A set of short keys (message type ids) held in a ShortTable.
 */
public final class ShortSet {
	public ShortTable table = new ShortTable();
}
