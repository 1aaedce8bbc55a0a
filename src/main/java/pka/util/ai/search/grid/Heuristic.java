package pka.util.ai.search.grid;

public abstract interface Heuristic {
	public abstract float estimate(int packedXY, int packedXY2);

	/**
	 * Order matters: findPath with a MoveProvider uses index 2.
	 */
	public static final Heuristic[] instances = { new OctileHeuristic(),
			new ChebyshevHeuristic(), new EuclideanHeuristic() };
}
