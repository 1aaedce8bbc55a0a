/*
 * Holds two pattern tables, each with 20 rows of five bytes. It also builds index, a reverse
 * lookup from the first four bytes of a patterns row to that row's number. The tables are public
 * static arrays, and index is filled only once in the static initializer. Later edits to patterns
 * therefore do not reach index.
 */
package com.quavezo.ruyudeshuiha.tiles;

import java.lang.reflect.Array;

public final class TileLookup {
    /**
     * Fifth-column value used in several patterns rows.
     */
    private static byte SPECIAL = 15;
    public static byte[][] patterns = new byte[][]{new byte[]{0, 0, 0, 0, 0}, new byte[]{1, 0, 0, 0, 0}, new byte[]{0, 1, 0, 0, 0}, new byte[]{1, 1, 0, 0, SPECIAL}, new byte[]{0, 0, 1, 0, 0}, new byte[]{1, 0, 1, 0, 0}, new byte[]{0, 1, 1, 0, SPECIAL}, new byte[]{1, 1, 1, 0, 1}, new byte[]{0, 0, 0, 1, 0}, new byte[]{1, 0, 0, 1, SPECIAL}, new byte[]{0, 1, 0, 1, 0}, new byte[]{1, 1, 0, 1, 1}, new byte[]{0, 0, 1, 1, SPECIAL}, new byte[]{1, 0, 1, 1, 1}, new byte[]{0, 1, 1, 1, 1}, new byte[]{1, 1, 1, 1, 1}, new byte[]{2, 1, 0, 1, 1}, new byte[]{1, 2, 1, 0, 1}, new byte[]{0, 1, 2, 1, 1}, new byte[]{1, 0, 1, 2, 1}};
    public static byte[][] patternsB = new byte[][]{new byte[]{0, 0, 0, 0, 0}, new byte[]{2, 0, 0, 0, 0}, new byte[]{0, 2, 0, 0, 0}, new byte[]{2, 2, 0, 0, (byte) 1}, new byte[]{0, 0, 2, 0, 0}, new byte[]{2, 0, 2, 0, 0}, new byte[]{0, 2, 2, 0, (byte) 1}, new byte[]{2, 2, 2, 0, (byte) 2}, new byte[]{0, 0, 0, 2, 0}, new byte[]{2, 0, 0, 2, (byte) 1}, new byte[]{0, 2, 0, 2, 0}, new byte[]{2, 2, 0, 2, (byte) 2}, new byte[]{0, 0, 2, 2, (byte) 1}, new byte[]{2, 0, 2, 2, (byte) 2}, new byte[]{0, 2, 2, 2, (byte) 2}, new byte[]{2, 2, 2, 2, (byte) 2}, new byte[]{4, 2, 0, 2, (byte) 2}, new byte[]{2, 4, 2, 0, (byte) 2}, new byte[]{0, 2, 4, 2, (byte) 2}, new byte[]{2, 0, 2, 4, (byte) 2}};
    /**
     * Every dimension is 3, so each byte used as a lookup key must be 0, 1 or 2.
     */
    public static final byte[][][][] index = ((byte[][][][]) Array.newInstance(Byte.TYPE, new int[]{3, 3, 3, 3}));

    static {
        // All four loops use index.length, which works because every dimension is 3. Each
        // combination starts at -1, and it stays -1 when no row matches it.
        for (byte i = (byte) 0; i < index.length; i = (byte) (i + 1)) {
            for (byte j = (byte) 0; j < index.length; j = (byte) (j + 1)) {
                for (byte k = (byte) 0; k < index.length; k = (byte) (k + 1)) {
                    for (byte l = (byte) 0; l < index.length; l = (byte) (l + 1)) {
                        index[i][j][k][l] = (byte) -1;
                    }
                }
            }
        }
        // maps the first four values of each pattern back to its position
        for (int i = 0; i < patterns.length; i++) {
            byte[] pattern = patterns[i];
            // For example, patterns[3] starts 1, 1, 0, 0, so index[1][1][0][0] becomes 3. A row
            // value outside 0..2 would throw during class initialisation. Rows sharing a prefix
            // would leave the later row's number.
            index[pattern[0]][pattern[1]][pattern[2]][pattern[3]] = (byte) i;
        }
    }
}
