/*
 * Groups the per-map search state: one A* search, one neighbour expander, and the tile map passed
 * to the constructor.
 */
package com.quavezo.ruyudeshuiha.pathing.grid;

import com.quavezo.ruyudeshuiha.client.map.ExtendedTileMap;

import pka.util.ai.search.grid.AStarSearch;

public class PathContext {
	public final AStarSearch grid = new AStarSearch();
	public final GridNeighbors neighbors = new GridNeighbors();

	public ExtendedTileMap state;

	public static final boolean assertionsDisabled = !PathContext.class.desiredAssertionStatus();

	public PathContext(ExtendedTileMap level) {
		state = level;
	}

}
