/*
 * Runs Dijkstra's algorithm from a home node over a SearchGraph's traffic nodes and stops at the
 * first settled node the graph accepts as a goal, returning its index or -1. distances and
 * previous stay readable afterwards, so a caller can get the cost and trace the path back through
 * previous.
 */
package pka.util.ai.search.path;

import com.quavezo.ruyudeshuiha.traffic.TrafficEdge;
import pka.util.heap.ShortHeap;

public class DijkstraSearch {
	public static final boolean $assertionsOff = !DijkstraSearch.class
			.desiredAssertionStatus();

	/**
	 * Shared with the ShortHeap as its key array, so the queue orders nodes by these values.
	 */
	public float[] distances;

	public short[] previous;

	private ShortHeap queue;

	public DijkstraSearch() {
		this.distances = new float[1000];
		this.previous = new short[1000];
		this.queue = new ShortHeap(this.distances);
	}

	public final short shortestPath(SearchGraph graph,
			short interiorNodeCount, short homeNodeIndex) {
		int limit = interiorNodeCount;
		float[] dist = this.distances;
		short[] prev = this.previous;
		ShortHeap pq = this.queue;

		// Only the first interiorNodeCount entries are reset, so every reachable index must be
		// below that count and below 1000.
		for (int i = 0; i < limit; i++) {
			// 1E20 marks a node as not yet reached.
			dist[i] = 1E20F;
			prev[i] = -1;
		}

		pq.size = 0;
		pq.add(homeNodeIndex);
		dist[homeNodeIndex] = 0.0F;

		while (pq.size != 0) {
			// Take the root of the 1-based heap and restore the heap order.
			short u;
			if (pq.size == 0) {
				u = -1;
			} else {
				u = pq.heap[1];
				pq.heap[1] = pq.heap[pq.size--];
				if (pq.size != 0) {
					pq.siftDown(1);
				}
			}

			assert ($assertionsOff || (u >= 0 && u < interiorNodeCount)) : ("Illegal node index "
					+ u);

			// Goals are tested when a node is settled, so the home node itself can be returned.
			if (graph.isGoal(u)) {
				return u;
			}
			float d = dist[u];

			TrafficEdge[] edges = graph.nodes[u].edges;

			if (edges != null) {

				for (int i = 0; i < edges.length; i++) {

					// TrafficEdge entries are read as WeightedLinks; null slots and links with
					// target -1 are skipped.
					WeightedLink link = edges[i];

					if (link == null) {
						continue;
					}

					short target = link.target;

					if (target == -1) {
						continue;
					}
					float sum = d + link.weight;

					// Sums over 100000 are ignored, and only a strictly shorter distance replaces
					// the current one.
					if ((sum > 100000.0F) || !(sum < dist[target])) {
						continue;
					}
					// A finite distance means the target is already queued, so it is removed and
					// then re-added under its new key.
					if (dist[target] != 1E20F) {
						pq.remove(target);
					}
					dist[target] = sum;
					prev[target] = u;

					pq.add(target);
				}
			}
		}

		return -1;
	}
}
