/*
 * Goal test for the maintenance search. A node is a goal when its tile holds an active CounterNode
 * whose weight is below limit. Accepting a goal increments that weight as a reservation, which
 * FindPathBehavior decrements after maintaining, so every call that returns true changes the
 * counter.
 */
package com.quavezo.ruyudeshuiha.ai.behavior;

import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.building.structure.CounterNode;
import com.quavezo.ruyudeshuiha.tilemap.TileMap;

import pka.util.ai.search.path.SearchGraph;

final class SlotSearch extends SearchGraph
{
	/**
	 * This is set by the caller before each search and compared against the counter weight.
	 */
	int limit;
	TileMap tileMap;
	
	@Override
	public final boolean isGoal(final short node)
	{
		final Building b = tileMap.getBuilding(nodes[node].tileIndex);
		if ((b instanceof CounterNode) && b.active)
		{
			final CounterNode counter = (CounterNode)b;
			// Reserve a place while the counter is below the limit.
			if (counter.active && counter.weight < limit)
			{
				counter.weight++;
				return true;
			}
		}
		return false;
	}
}
