/*
 * Tells the grid search which directions it may move from a tile, as a 4-bit mask read either from
 * the tile's own bits or from the map's neighbour view. Call prepare with the start position
 * before each search, because neighbourMask compares every position against the start stored
 * there.
 */
package com.quavezo.ruyudeshuiha.sim.path.search;

import com.quavezo.ruyudeshuiha.tilemap.TileMap;

import pka.util.ai.search.grid.MoveProvider;

/**
 * The moves an agent's path search may take from a tile: the tile's passable directions (bits
 * 21-24). A walking search also keeps out of sides that the neighbour tile has locked, except
 * on the start tile, whose locks are the agent's own.
 */
public final class SearchProfile implements MoveProvider {
    private final TileMap map;
    private final boolean crossing;
    private int start = -268435457;

    public SearchProfile(TileMap map, boolean crossing) {
        this.map = map;
        this.crossing = crossing;
    }

    public final void prepare(int from) {
        this.start = from;
    }

    @Override
    public final byte neighbourMask(int position) {
        if (this.crossing || position == this.start) {
            // (tile >>> 21) & 15 keeps four bits, so a tile with only bits 21 and 23 set gives the
            // mask 5.
            return (byte) (this.map.getTile(position) >>> 21 & 15);
        }
        return this.map.getNeighbourMask(position);
    }
}
