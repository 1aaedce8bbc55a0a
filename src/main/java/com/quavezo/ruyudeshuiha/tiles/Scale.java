/*
 * Mutable holder for a single short scale value, starting at 2.
 */
package com.quavezo.ruyudeshuiha.tiles;

public final class Scale {
    public short scale = (short) 2;
}
