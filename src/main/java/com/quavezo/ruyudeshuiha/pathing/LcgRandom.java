package com.quavezo.ruyudeshuiha.pathing;

/**
 * Linear congruential generator for pseudo-random points within fixed ranges.
 */
public final class LcgRandom {
	/** Current point. */
	public int x, y;
	/** Offset added before the modulus. */
	private int offsetX;
	/** Ranges. */
	private int rangeX, rangeY;
	private int seed;
	private int offsetY;
	
	/** Seeds the generator for the given ranges and picks the first point. */
	public final void setSeed(int rangeX2, int rangeY2) {
		// A fixed seed, so every init replays the same sequence.
		seed = 53535222;
		rangeX = rangeX2;
		rangeY = rangeY2;
		// 0 % range + range equals the range, so x stays in [0, range). A zero range throws
		// ArithmeticException.
		offsetX = 0 % rangeX2 + rangeX2;
		offsetY = 0 % rangeY2 + rangeY2;
		next();
	}
	
	/** Bump the iteration. */
	public final void next() {
		x = (nextSeed() + offsetX) % rangeX;
		y = (nextSeed() + offsetY) % rangeY;
	}
	
	private int nextSeed() {
		// The mask keeps the seed non-negative, so the modulus results are never negative.
		return seed = (1103515245 * seed + 12345) & 0x7FFFFFFF;
	}

}
