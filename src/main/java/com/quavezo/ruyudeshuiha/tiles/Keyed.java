/*
 * Exposes an int key, which DistanceComparator treats as a packed position.
 */
package com.quavezo.ruyudeshuiha.tiles;

public interface Keyed {
    int getKey();
}
