/*
 * Sums bytes into an int as signed values, so {-1, 2} gives 1 and an empty array gives 0.
 */
package pka.android.util.math.array;

/**
 * Aggregates over primitive arrays.
 */
public final class ArrayStats {
	private ArrayStats() {
	}

	public static int sum(byte[] values) {
		int total = 0;
		for (byte value : values) total += value;
		return total;
	}
}
