/*
 * A mutable holder with public fields that owns one GridPath, created up front with the argument
 * 60.
 */
package com.quavezo.ruyudeshuiha.game.tools;

import pka.util.ai.search.grid.GridPath;

/**
 * The road tool's pending route: its cells, their cement cost, and whether it has been submitted
 * and waits for the server.
 */
public final class RoadPlan {
	public boolean active;
	public int cost;
	public GridPath path = new GridPath(60);
}
