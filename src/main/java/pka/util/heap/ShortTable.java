/*
 * Starts with 16 buckets; key 35 falls in bucket 35 & 15 = 3.
 */
package pka.util.heap;

/**
 * Chained hash buckets of short keys; the bucket of a key is key & (entries.length - 1), so the
 * length is a power of two.
 */
public final class ShortTable {
	public ShortEntry[] entries = new ShortEntry[16];
}
