/*
 * Orders Keyed objects by the Manhattan distance of their keys from origin, nearest first.
 * INSTANCE is shared, so set origin before each sort.
 */
package com.quavezo.ruyudeshuiha.tiles;

import java.util.Comparator;

import pka.android.util.Directions;

public final class DistanceComparator implements Comparator {
    public static final DistanceComparator INSTANCE = new DistanceComparator();
    public int origin;

    @Override
    public final int compare(Object o1, Object o2) {
        Keyed k1 = (Keyed) o1;
        Keyed k2 = (Keyed) o2;
        return Directions.manhattanDistance(this.origin, k1.getKey()) - Directions.manhattanDistance(this.origin, k2.getKey());
    }
}
