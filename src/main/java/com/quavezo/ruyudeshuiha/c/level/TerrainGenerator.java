/*
 * Generates a random tile map around two seed cells, packing each cell as y in the high 16 bits
 * and x in the low 16 bits. generateTerrain resets the map and reserves 9x9 squares at the seeds
 * with marker resource 12. It then places resources 8, 4 and 5 through placeResource and
 * spreadResource, sprinkles 7 and 6 by level, and scatters resource 1 first in widening rings
 * around the seeds and then far from them. The separate height passes flattenArea, smoothTerrain
 * and carveRiver edit grid.distances, and toTerrainData copies the map and seed cells out.
 * NodeQueue searches are shared: each push is drained to the no-cell value before the next push.
 */
package com.quavezo.ruyudeshuiha.c.level;

import com.quavezo.ruyudeshuiha.game.resourcetable.ResourceTables;
import com.quavezo.ruyudeshuiha.map.tile.EdgeDistanceMap;
import com.quavezo.ruyudeshuiha.map.tile.TileMap;
import com.quavezo.ruyudeshuiha.search.NodeQueue;
import java.util.Arrays;
import pka.android.util.Directions;
import pka.android.util.RandomUtil;

/**
 * 地形生成。格子坐标打包为一个int：高16位为y，低16位为x；-268435457 表示“没有格子”。
 */
public final class TerrainGenerator {
	public int[] spawnWeights = { 6, 16, 22, 0, 0 };
	public byte[] terrainTypes = { 0, 1, 2, 3, 4 };
	/** 高地密度 */
	public float highlandDensity = 0.015f;
	/** 金矿密度 */
	public float oreDensity = 0.0025f;
	/** 湖泊密度 */
	public float waterDensity = 0.0015f;
	/**
	 * Fixed counts added to the density-based counts, so small maps still get some ore, water and
	 * river features.
	 */
	private int oreBaseCount = 4, waterBaseCount = 4, riverBaseCount = 2;
	/** 溪流密度 */
	public float riverDensity = 0.0005f;
	public float[] stepWeights = { .3f, .4f, .1f, .1f, .05f };
	public float[] stepOffsets = { 0, .004f, .002f, .002f };
	public int[] resourceSizes = { 5, 6, 5, 2 };
	/**
	 * Number of steps carveRiver walks along its chosen direction.
	 */
	private int spreadLength = 16;

	public TerrainGenerator() {
		seedCells[0] = seedCells[1] = -268435457;
	}

	public transient EdgeDistanceMap grid;
	public transient NodeQueue searcher = new NodeQueue();
	public transient TileMap map;
	/**
	 * Both start as the no-cell value; generateTerrain reads them, so they must be set before it
	 * runs.
	 */
	public int[] seedCells = new int[2];

	/**
	 * 随机地形
	 */
	public final void generateTerrain() {
		// Example: a 128x128 map gives area 16384, so ore gets 4 + (int)(0.0025 * 16384) = 44
		// cells before existing ones are subtracted.
		int area = map.width * map.height;
		short width = map.width;
		short height = map.height;
		TileMap tileMap = map;
		for (int y = 0; y < tileMap.height; y++) {
			for (int x = 0; x < tileMap.width; x++) {
				tileMap.resetTile((65535 & y) << 16 | 65535 & x);
			}
		}
		// 在两个聚点周围 9x9 的范围内临时放置标记资源 12，最后会被清除
		for (int r : seedCells) {
			if (r != -268435457) {
				for (int dx = -4; dx <= 4; dx++) {
					for (int dy = -4; dy <= 4; dy++) {
						// Adds dy to the high half and keeps x; the next line adds dx to the low
						// half with 16-bit wrap. Seed (10,20) with dx = -4, dy = 3 marks (6,23).
						int row = (r >>> 16) + dy << 16 | 65535 & r;
						// Marker 12 makes these cells non-empty in bits 9-12, so every later
						// placement that demands a zero resource avoids the seed areas.
						map.setResAndAge((row & 65535) + dx & 65535 | ~65535 & row, 12, 2);
					}
				}
			}
		}
		// Counts cells already holding each resource type, read from bits 9-12, so the targets
		// below only cover the shortfall.
		int[] landcost = new int[13];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				byte groundh = (byte) (map.getTile((65535 & y) << 16 | 65535 & x) >>> 9 & 15);
				if (groundh != 0) {
					landcost[groundh]++;
				}
			}
		}
		// Highland uses gt1 = -1 (any cell with nonzero bits 5-8) and seed 0, so it skips the
		// distance-from-seeds check.
		placeResource(map, (byte) 8, (byte) -1, (byte) -1, (int) (highlandDensity * area) - landcost[8], 2, 0);
		spreadResource(map, (byte) 4, (byte) 4, (byte) 127, oreBaseCount + (int) (oreDensity * area) - landcost[4]);
		spreadResource(map, (byte) 5, (byte) 1, (byte) 1, waterBaseCount + (int) (waterDensity * area)
				- landcost[5]);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				final int t = 65535 & x | (65535 & y) << 16;
				byte minl = map.getLevel(x, y);
				byte groundh = (byte) (map.getTile(t) & 31);
				// Only cells with a level and no resource are considered; levels 1 and 2 get
				// resource 7 with 2% chance and a random age 0-3, and level 3 gets resource 6 with
				// 5% chance.
				if (minl != 0 && (byte) (map.getTile(t) >>> 9 & 15) == 0) {
					if (minl == 1 || minl == 2) {
						if (groundh == 0 && RandomUtil.random.nextDouble() < 0.02) {
							map.setResAndAge(t, 7, RandomUtil.random.nextInt(4));
						}
					} else {
						if (minl == 3 && groundh == 0) {
							if (RandomUtil.random.nextDouble() < 0.05) {
								map.setResAndAge(t, 6, 0);
							}
						}
					}
				}
			}
		}
		final int riverCount = riverBaseCount + (int) (riverDensity * area), maxAttempts = 1000, riverSegments = 10;
		// 溪流以俩聚点中心为起点扩散，距离上限随每次成功放置而增大
		for (byte i = 0; i < 2; i++) {
			final int start = seedCells[i];
			// Each seed gets up to 30 features of resource 1.
			int remainingRivers = 30;
			int riverWidth = 20;
			while (remainingRivers > 0) {
				int cell = -268435457;
				for (int attempt = 0; attempt < maxAttempts; attempt++) {
					int candidate = map.randomIndex();
					int dist = Directions.manhattanDistance(candidate, start);
					// Accepted candidates lie in a Manhattan ring from 17 to riverWidth around the
					// seed, 17-20 in the first round, widening by one every round.
					if (dist < 17 || dist > riverWidth) {
						continue;
					}
					byte ground = (byte) (map.getTile(candidate) >>> 5 & 15);
					if (ground <= 0 || ground > 2) {
						continue;
					}
					if ((byte) (map.getTile(candidate) >>> 9 & 15) != 0) {
						continue;
					}
					if (touchesWater(candidate)) {
						continue;
					}
					cell = candidate;
					break;
				}
				if (cell != -268435457) {
					// Subtracts the cells actually placed. The ring widens after every round,
					// and the search ends once the ring is wider than the map.
					remainingRivers -= scatterFeatures(cell, Math.min(riverSegments, remainingRivers));
				} else if (riverWidth > width + height) {
					break;
				}
				riverWidth++;
			}
		}
		// Runs riverCount + 1 times; the first four clusters ask for 10 features, later ones 3 to
		// 9.
		for (int i = 0; i <= riverCount; i++) {
			int cell = -268435457;
			for (int attempt = 0; attempt < maxAttempts; attempt++) {
				int candidate = map.randomIndex();
				// Keeps these clusters at least 24 cells from both seeds, outside the rings used
				// above.
				if (minDistanceToSeeds(candidate) < 24) {
					continue;
				}
				byte ground = (byte) (map.getTile(candidate) >>> 5 & 15);
				if (ground <= 0 || ground > 2) {
					continue;
				}
				if ((byte) (map.getTile(candidate) >>> 9 & 15) != 0) {
					continue;
				}
				if (touchesWater(candidate)) {
					continue;
				}
				cell = candidate;
				break;
			}
			if (cell != -268435457) {
				scatterFeatures(cell, i < 4 ? 10 : RandomUtil.random.nextInt(7) + 3);
			}
		}
		for (int y = 0; y < map.height; y++) {
			for (int x = 0; x < map.width; x++) {
				final int t = (65535 & y) << 16 | 65535 & x;
				byte test = (byte) (map.getTile(t) >>> 9 & 15);
				// Removes the marker 12 placed at the start, leaving the seed squares without
				// resources.
				if (test == 12) {
					map.setResAndAge(t, 0, 0);
				}
			}
		}
		map.clearEmptyTiles();
	}

	/** 附近是否已有资源 5 或 4 */
	private boolean touchesWater(int cell) {
		// Returns true as soon as any cell yielded from this search with limit 5 holds resource 5
		// or 4; the queue is drained otherwise.
		searcher.push(cell, 0, 5);
		for (;;) {
			final int curr = searcher.pop();
			if (curr == -268435457) {
				return false;
			}
			final byte test = (byte) (map.getTile(curr) >>> 9 & 15);
			if (test == 5 || test == 4) {
				return true;
			}
		}
	}

	/** 在 cell 附近随机放置最多 length 个资源 1，返回实际放置数 */
	private int scatterFeatures(int cell, int length) {
		int c = 0;
		// Allows ten random tries per requested feature, so the result can be less than length.
		int maxScatterIterations = length * 10;
		for (int i = 0; i < maxScatterIterations; i++) {
			int p = RandomUtil.randomPointNear(cell, 5);
			if (map.isNearBorder(p)) {
				continue;
			}
			byte test = (byte) (map.getTile(p) & 31);
			if (test != 0) {
				continue;
			}
			test = (byte) (map.getTile(p) >>> 5 & 15);
			if (test <= 0 || test > 2) {
				continue;
			}
			test = (byte) (map.getTile(p) >>> 9 & 15);
			// Resource 6 may be overwritten by resource 1; any other resource blocks the cell.
			if (test != 0 && test != 6) {
				continue;
			}
			byte v = (byte) RandomUtil.random.nextInt(6);
			map.setResAndAge(p, 1, v);
			if (++c >= length) {
				return c;
			}
		}
		return c;
	}

	/**
	 * 从 (x, y) 起按步长 y 寻找 9x9 范围内没有高度0的位置，把它压平成出现最多的高度，
	 * 并限制周围高度，返回该位置
	 */
	public final int flattenArea(int x, int y) {
		// Packs x plus five times y; each failed try moves the start by y in packed form.
		int b = y * 5 + x;
		int[] cost = new int[5];
		while (true) {
			Arrays.fill(cost, 0);
			for (int dx = -4; dx <= 4; dx++) {
				for (int dy = -4; dy <= 4; dy++) {
					int row = (b >>> 16) + dy << 16 | 65535 & b;
					int o = (row & 65535) + dx & 65535 | ~65535 & row;
					// Tallies heights 0-4 in the 9x9 square; the tally has one slot per height.
					cost[grid.distances[o >> 16][(short) o]]++;
				}
			}
			if (cost[0] == 0) {
				int best = 0;
				// Picks the most frequent height, ties going to the lower one. Example: tallies
				// {0,10,50,21,0} give height 2, so the ring below is clamped to 1..3.
				for (int bc = 1; bc < cost.length; bc++) {
					if (cost[bc] > cost[best]) {
						best = bc;
					}
				}
				byte currentCost = (byte) best;
				for (int dx = -4; dx <= 4; dx++) {
					for (int dy = -4; dy <= 4; dy++) {
						int row = (b >>> 16) + dy << 16 | 65535 & b;
						int o = (row & 65535) + dx & 65535 | ~65535 & row;
						grid.distances[o >> 16][(short) o] = currentCost;
					}
				}
				byte hi = (byte) (currentCost + 1), lo = (byte) (currentCost - 1);
				for (int dx = -5; dx <= 5; dx++) {
					for (int dy = -5; dy <= 5; dy++) {
						// Either offset is ±5 here, so the whole border ring of the 11x11
						// square is clamped to within one level of the flattened height.
						if (dx < -4 || dx > 4 || dy < -4 || dy > 4) {
							int row = (b >>> 16) + dy << 16 | 65535 & b;
							int o = (row & 65535) + dx & 65535 | ~65535 & row;
							byte groundh = grid.distances[o >> 16][(short) o];
							if (groundh > hi) {
								grid.distances[o >> 16][(short) o] = hi;
							}
							if (groundh < lo) {
								grid.distances[o >> 16][(short) o] = lo;
							}
						}
					}
				}
				// Finally caps every cell the search yields within limit 24 at height 3.
				searcher.push(b, 0, 24);
				for (;;) {
					int near = searcher.pop();
					if (near == -268435457) {
						return b;
					}
					if (grid.distances[near >> 16][(short) near] > 3) {
						grid.distances[near >> 16][(short) near] = 3;
					}
				}
			}
			b += y;
		}
	}

	/** 平滑高度：邻格多数更低则降一级，多数更高则升一级，直到一轮变化少于10格 */
	public final void smoothTerrain(int width, int height) {
		int v;
		do {
			v = 0;
			// Starts at 1 so the eight neighbours of row and column 0 are not read; updates are in
			// place, so later cells in the same pass see new heights.
			for (int y = 1; y < height; y++) {
				for (int x = 1; x < width; x++) {
					int o = (65535 & y) << 16 | 65535 & x;
					byte h = grid.distances[o >> 16][(short) o];
					byte nearEdge = 0, farEdge = 0, near = 0, far = 0;
					for (byte dir = 0; dir < 8; dir++) {
						int nb = Directions.PACKED_DIRS8[dir] + o;
						byte ch = grid.distances[nb >> 16][(short) nb];
						if (ch < h) {
							near++;
							if (dir % 2 == 0) {
								nearEdge++;
							}
						} else if (ch > h) {
							far++;
							if (dir % 2 == 0) {
								farEdge++;
							}
						}
					}
					// Lowering wins over raising and never goes below height 1; even direction
					// indices count as edges, three of which alone trigger a change.
					if (h > 1 && (near >= 6 || nearEdge >= 3)) {
						grid.distances[y][x] = (byte) (h - 1);
						v++;
					} else if (far >= 6 || farEdge >= 3) {
						grid.distances[y][x] = (byte) (h + 1);
						v++;
					}
				}
			}
			System.out.println("TerrainGenerator.generateTerrain() " + v);
		} while (v >= 10);
	}

	/** 找到高度为 fh 的一处，把一条宽 width 的带状区域抬高一级 */
	public final boolean carveRiver(byte fh, int width) {
		int carved = 0;
		byte raised = (byte) (fh + 1);
		for (int attempt = 0; attempt < 10000; attempt++) {
			int far = map.randomIndex();
			// The band runs along this direction and widens along the next one, index (o + 1) mod
			// 4.
			int o = (byte) RandomUtil.random.nextInt(4);
			int dirs = Directions.PACKED_DIRS4[o];
			if (!map.isOnBorder(far) && fh == grid.distances[far >> 16][(short) far]) {
				int nb = far + dirs;
				if (fh == grid.distances[nb >> 16][(short) nb]) {
					grid.distances[far >> 16][(short) far] = raised;
					o++;
					int side = Directions.PACKED_DIRS4[o % 4];
					// Raises 16 cells along the direction, each with width - 1 cells beside it;
					// border cells are left unchanged.
					for (; carved < spreadLength; carved++) {
						far += dirs;
						if (!map.isOnBorder(far)) {
							grid.distances[far >> 16][(short) far] = raised;
						}
						int w = far;
						for (int step = 1; step < width; step++) {
							w += side;
							if (!map.isOnBorder(w)) {
								grid.distances[w >> 16][(short) w] = raised;
							}
						}
					}
					return true;
				}
			}
		}
		// Only reached when all 10000 tries failed, where carved is still 0, so it returns false.
		return carved != 0;
	}

	/** 从 f 出发找最近的 maxV 个类型为 t 的资源，返回平均距离；找不够时返回1000 */
	private int measureDistance(byte t, final int maxV, int f) {
		// Walks outward within twice the map width and sums distances to the first maxV cells of
		// type t; integer average, so distances 12 and 15 give 13.
		searcher.push(f, 0, map.width << 1);
		int sum = 0;
		int remaining = maxV;
		while (true) {
			int i = searcher.pop();
			if (i == -268435457) {
				return 1000;
			}
			if ((byte) (map.getTile(i) >>> 9 & 15) != t) {
				continue;
			}
			sum += Directions.manhattanDistance(f, i);
			if (--remaining == 0) {
				break;
			}
		}
		return sum / maxV;
	}

	/**
	 * 散播资源的方法，会先测量，然后重新分散所有资源，直到它们离两个聚点的距离相距不远
	 */
	private void spreadResource(TileMap map, byte type, byte gt1, byte gt2, final int fr) {
		int tries = 0;
		while (true) {
			placeResource(map, type, gt1, gt2, fr, 3, 30);
			int ff0 = measureDistance(type, 2, seedCells[0]);
			int ff1 = measureDistance(type, 2, seedCells[1]);
			// Four nearest averaged then halved, a wider measure than the two-nearest ff values.
			int ft0 = measureDistance(type, 4, seedCells[0]) / 2;
			int ft1 = measureDistance(type, 4, seedCells[1]) / 2;
			System.out.println("TerrainGenerator.spreadResource() " + ResourceTables.names[type] + "  p0="
					+ ft0 + "   p1=" + ft1);
			// Tolerance grows with retries: 4 for tries 0-4, 5 for 5-9, and so on, so the loop
			// eventually accepts. Two results of 1000 also pass, since both exceed 10 and differ
			// by 0.
			int max0 = tries / 5 + 4;
			if (ff0 > 10 && ff1 > 10 && Math.abs(ff0 - ff1) < max0 && Math.abs(ft0 - ft1) < max0) {
				return;
			}
			// Removes every cell of this type, including ones that were there before placement,
			// before retrying.
			map.clearRes(type);
			tries++;
		}
	}

	/**
	 * placeResource 在离同类资源最远的候选点附近成片放置资源，直到放满 count 个
	 */
	private void placeResource(TileMap map, byte type, byte gt1, byte gt2, int count,
			int spread, int seed) {
		int far;
		switch (type) {
			case 1:
				far = 6;
				break;
			case 4:
			case 5:
			case 8:
				far = 6;
				break;
			case 7:
				far = 4;
				break;
			default:
				far = 0;
				break;
		}
		// Upper bound for the random age given to placed cells.
		int half = far / 2;
		while (count > 0) {
			double dist = 0.0;
			int best = -268435457;
			for (int k = 0; k < 100; k++) {
				int local = -268435457;
				if (gt1 == -1) {
					// Keeps the last draw even when none of the 100 matched.
					for (int t = 0; t < 100; t++) {
						local = map.randomIndex();
						if ((byte) (map.getTile(local) >>> 5 & 15) != 0) {
							break;
						}
					}
				} else {
					for (int t = 0; t < 100; t++) {
						local = map.randomIndex();
						byte test = (byte) (map.getTile(local) >>> 5 & 15);
						if (test >= gt1 && test <= gt2) {
							break;
						}
					}
				}
				if (seed != 0 && minDistanceToSeeds(local) < seed) {
					continue;
				}
				searcher.push(local, 0, 10);
				// 附近没有同类资源时按20计
				double nearest = 20.0;
				for (;;) {
					int curr = searcher.pop();
					if (curr == -268435457) {
						break;
					}
					if ((byte) (map.getTile(curr) >>> 9 & 15) == type) {
						nearest = Directions.manhattanDistance(local, curr);
						break;
					}
				}
				// Keeps the candidate farthest from its nearest same-type cell, the first one
				// winning ties; no match within the search counts as 20.
				if (nearest > dist) {
					dist = nearest;
					best = local;
				}
			}
			if (best != -268435457) {
				// Places a cluster of 2 or 3 cells, each lowering count, so count can drop below
				// zero when the cluster exceeds what remains.
				int rs = RandomUtil.random.nextInt(2) + 4 - 2;
				int placed = 0;
				for (int t = 0; t < 200 && placed < rs; t++) {
					int test = RandomUtil.randomPointNear(best, spread);
					if (!map.isNearBorder(test) && (gt1 == -1 || (byte) (map.getTile(test) >>> 5 & 15) == gt1)
							&& (byte) (map.getTile(test) & 31) == 0
							&& (byte) (map.getTile(test) >>> 9 & 15) == 0) {
						map.setResAndAge(test, type, (byte) RandomUtil.random.nextInt(half));
						count--;
						placed++;
					}
				}
				// An empty cluster or no candidate still lowers count, so the loop always ends.
				if (placed == 0) {
					count--;
				}
				continue;
			}
			count--;
		}
	}

	/**
	 * Smallest Manhattan distance from i to either seed cell.
	 */
	private int minDistanceToSeeds(int i) {
		// Measures to the two seed cells.
		return Math.min(Directions.manhattanDistance(i, seedCells[0]),
				Directions.manhattanDistance(i, seedCells[1]));
	}

	public final LevelData toTerrainData() {
		TileMap map = this.map;
		Tile[] resourceFeatures = new Tile[2];
		for (int i = 0; i < 2; i++) {
			resourceFeatures[i] = new Tile();
		}
		LevelData data = new LevelData(map.width, map.height, map.tiles, resourceFeatures);
		for (int i = 0; i < 2; i++) {
			// The first two entries of data.tiles take the seed cells as keys, kind 2 for seed 0
			// and kind 0 for seed 1.
			data.tiles[i].key = seedCells[i];
			data.tiles[i].kind = (byte) (i == 0 ? 2 : 0);
		}
		return data;
	}
}
