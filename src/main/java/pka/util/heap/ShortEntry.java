/*
 * A singly linked chain node; next is null at the end of the chain.
 */
package pka.util.heap;

/**
 * One key of a ShortTable bucket chain.
 */
public final class ShortEntry {
	public short key;
	public ShortEntry next;
}
