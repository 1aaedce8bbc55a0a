/*
 * Lets a caller define the goal test for DijkstraSearch; bind must run first so that nodes holds
 * the traffic system's node array.
 */
package pka.util.ai.search.path;

import com.quavezo.ruyudeshuiha.traffic.TrafficNode;
import com.quavezo.ruyudeshuiha.traffic.TrafficSystem;

public abstract class SearchGraph {
	public TrafficSystem grid;

	public TrafficNode[] nodes;

	public final void bind(TrafficSystem best) {
		this.grid = best;
		this.nodes = best.nodes;
	}

	public abstract boolean isGoal(short homeNodeIndex);
}
