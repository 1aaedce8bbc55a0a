/*
 * A* distance estimate between two packed grid points, never larger than a path of unit and
 * diagonal steps.
 */
package pka.util.ai.search.grid;

/**
 * Octile distance between packed points (y in the high 16 bits, signed x in the low 16): straight
 * steps cost 1 and diagonal steps about 1.4142, in grid units.
 */
final class OctileHeuristic implements Heuristic {
	@Override
	public final float estimate(int from, int to) {
		int dx = Math.abs((short)to - (short)from);
		int dy = Math.abs((to >> 16) - (from >> 16));
		// From (0,0) to x=5, y=3: dx is 5 and dy is 3, so 5 + 0.4142 × 3 = 6.2426.
		return Math.max(dx, dy) + 0.4142f * Math.min(dx, dy);
	}
}
