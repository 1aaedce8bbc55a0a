/*
 * A Keyed type that also exposes its key as a short.
 */
package com.quavezo.ruyudeshuiha.tiles;

public interface ShortKeyed extends Keyed {
    short getShortKey();
}
