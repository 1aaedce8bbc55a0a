/*
 * Unboxes a List<Byte> into a byte[] by index. A null element throws NullPointerException, and an
 * empty list gives an empty array.
 */
package pka.android.util.collection.primitive;

import java.util.List;

/**
 * Helpers for primitive byte arrays.
 */
public final class ByteArrays {
	/**
	 * Copies the values of the list, in order, into a new array.
	 */
	public static byte[] toByteArray(List<Byte> values) {
		byte[] array = new byte[values.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = values.get(i);
		}
		return array;
	}
}
