package pka.util.ai.search.grid;

final class ChebyshevHeuristic implements Heuristic {
	@Override
	public final float estimate(int from, int to) {
		// AStarSearch multiplies the estimate by 100, the same scale it uses for step costs. The
		// larger axis distance never exceeds the cost of a path on a grid with diagonal steps.
		return Math.max(Math.abs((short)to - (short)from), Math.abs((to >> 16) - (from >> 16)));
	}
}
