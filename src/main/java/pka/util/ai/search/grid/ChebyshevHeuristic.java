package pka.util.ai.search.grid;

import pka.android.util.Directions;

final class ChebyshevHeuristic implements Heuristic {
	@Override
	public final float estimate(int from, int to) {
		// AStarSearch multiplies the estimate by 100, the same scale it uses for step costs.
		return Directions.manhattanDistance(from, to);
	}
}
