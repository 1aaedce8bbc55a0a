/*
 * Pairs one A* searcher with two SearchProfile instances built over the same map, so both move
 * rules read the same tiles.
 */
package com.quavezo.ruyudeshuiha.sim.path.search;

import com.quavezo.ruyudeshuiha.tilemap.TileMap;

import pka.util.ai.search.grid.AStarSearch;

/**
 * The simulation's path searches over its map: one A* searcher and the two move profiles agents
 * use, pathSearch for walking to a target and crossingSearch for crossing to a nearby one.
 * Transient; the simulation builds a new one for each map it holds.
 */
public final class SpatialIndex {
    public final AStarSearch searcher = new AStarSearch();
    public final SearchProfile pathSearch;
    public final SearchProfile crossingSearch;

    public SpatialIndex(TileMap map) {
        // False keeps the neighbour locks; the true in crossingSearch reads only each tile's own
        // direction bits.
        this.pathSearch = new SearchProfile(map, false);
        this.crossingSearch = new SearchProfile(map, true);
    }
}
