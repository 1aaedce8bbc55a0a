/*
 * Supplies the A* search with a Manhattan-distance estimate and four-way neighbour expansion over
 * an ExtendedTileMap. Cells are packed ints with x in the low 16 bits, read as a short, and y in
 * the high 16.
 */
package com.quavezo.ruyudeshuiha.pathing.grid;

import com.quavezo.ruyudeshuiha.client.map.ExtendedTileMap;

import pka.android.util.Directions;
import pka.util.ai.search.grid.Expander;
import pka.util.ai.search.grid.Heuristic;

public final class GridNeighbors implements Heuristic, Expander {
	public ExtendedTileMap level;

	public byte passableMask;

	@Override
	public final float estimate(int src, int target) {
		return Math.abs((short) target - (short) src) +
			   Math.abs((target >> 16) - (src >> 16));
	}

	/**
	 * Skips direction (dirToSrc + 2) % 4. A step continuing dirToSrc costs 1.0 and any other step
	 * costs 1.2, so straight runs are cheaper. When no direction links to and from, nothing is
	 * skipped and every step costs 1.2. Both arrays need room for four entries.
	 */
	@Override
	public final int expand(int from, int to, int[] neighbors, float[] stepCosts) {
		byte toBackDir = -1;
		byte dirToSrc = Directions.directionBetween(to, from);
		if (dirToSrc != -1)
			toBackDir = (byte) ((dirToSrc + 2) % 4);

		int filledCount = 0;

		for (byte dir = 0; dir < 4; dir++) {
			if (dir == toBackDir) continue;

			int candidate = from + Directions.PACKED_DIRS4[dir];

			if (level.canStep(candidate, dir, passableMask)) {
				neighbors[filledCount] = candidate;
				stepCosts[filledCount] = dirToSrc == dir ? 1.0f : 1.2f;
				filledCount++;
			}
		}
		return filledCount;
	}
}
