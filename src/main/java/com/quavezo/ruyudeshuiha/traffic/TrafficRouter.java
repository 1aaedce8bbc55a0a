/*
 * Finds routes between traffic nodes with one reused Dijkstra search whose goal is the target
 * node. Both methods overwrite the shared goal and the search results, so their calls must not
 * overlap.
 */
package com.quavezo.ruyudeshuiha.traffic;

import pka.util.ai.search.path.DijkstraSearch;

public class TrafficRouter {
	private final TargetNodeGoal goal = new TargetNodeGoal();
	public final DijkstraSearch s = new DijkstraSearch();

	public final byte nextEdge(TrafficSystem system, TrafficNode from, TrafficNode to) {
		TargetNodeGoal g = this.goal;
		g.target = to.index;
		short source = from.index;

		// Data
		g.bind(system);

		// Search
		DijkstraSearch s = this.s;

		// shortestPath yields the index of the reached goal, or -1 when the goal is unreachable.
		short nextIndex = s.shortestPath(g, system.nodeCount, source);
		g.grid = null;
		g.nodes = null;

		TrafficNode next;
		if (nextIndex == -1) {
			next = null;
		} else {
			// Walk back from the goal to the hop right after the source
			short hop = -1;
			short current = nextIndex;
			if (current != source) {
				while (current != -1 && current != source) {
					hop = current;
					current = s.previous[current];
				}
				assert (current != -1) : "Path reconstruction failure";
			}
			next = system.getNodeByIndex(hop);
		}

		if (next != null) {
			byte edge = from.findEdgeTo(next);
			assert (edge != -1) : "Cannot find edge to next hop in path, nextNode=" + next + ", source=" + from
					+ ", target=" + to;
			return edge;
		} else {
			return -1;
		}
	}

	public final float pathCost(TrafficSystem system, TrafficNode from, TrafficNode to) {
		TargetNodeGoal g = this.goal;
		g.target = to.index;
		short source = from.index;

		// Data
		g.bind(system);

		// Search
		DijkstraSearch s = this.s;

		short nextIndex = s.shortestPath(g, system.nodeCount, source);
		// distances holds the summed edge weights from the source.
		return (nextIndex == -1) ? -1 : s.distances[nextIndex];
	}
}
