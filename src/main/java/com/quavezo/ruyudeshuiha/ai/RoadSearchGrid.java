/*
 * Heuristic and neighbour expander for road searches on one owner's TileMap, using packed
 * positions. The estimate is Manhattan distance. expand offers each 4-neighbour other than the way
 * back that passes canStep. A step costs 1 on the owner's road, 8 when bit 25 of the tile word is
 * set, 4 for tile type 4 or 5 or nonzero low five bits, and 2 otherwise, plus 0.5 for a turn.
 */
package com.quavezo.ruyudeshuiha.ai;

import com.quavezo.ruyudeshuiha.tilemap.TileMap;

import pka.android.util.Directions;
import pka.util.ai.search.grid.Expander;
import pka.util.ai.search.grid.Heuristic;

public final class RoadSearchGrid implements Heuristic, Expander {
    TileMap map;
    byte owner;

    @Override
    public final float estimate(int source, int to) {
        float v = Math.abs(((short) to) - ((short) source)) + Math.abs((to >> 16) - (source >> 16));
        return v;
    }

    @Override
    public final int expand(int to, int parent, int[] connected, float[] g) {
        int count = 0;
        // When parent and to have no direction between them (-1), no neighbour is excluded and
        // every step pays the turn surcharge.
        byte d1 = Directions.directionBetween(parent, to);
        // never step straight back to the parent cell
        byte back = (byte) (d1 != -1 ? (d1 + 2) % 4 : -1);
        byte d = 0;
        while (d < 4) {
            if (d != back) {
                int p = to + Directions.PACKED_DIRS4[d];
                if (this.map.canStep(p, d, this.owner)) {
                    connected[count] = p;
                    float cost;
                    if (this.map.hasRoad(p, this.owner)) {
                        cost = 1.0f;
                    } else {
                        int d2 = this.map.getTile(p);
                        if (((byte) ((d2 >>> 25) & 1)) != 0) {
                            cost = 8.0f;
                        } else {
                            byte tt = (byte) ((d2 >>> 9) & 15);
                            cost = (tt == 4 || tt == 5 || (((byte) (d2 & 31)) != 0)) ? 4.0f : 2.0f;
                        }
                    }
                    // turning costs extra
                    g[count] = (d1 == d ? 0.0f : 0.5f) + cost;
                    count++;
                }
            }
            d = (byte) (d + 1);
        }
        return count;
    }
}
