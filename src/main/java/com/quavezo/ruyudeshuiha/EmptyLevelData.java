/*
 * A tile map that allows no steps and reports no occupancy; LevelRenderer starts with it before
 * any real level is set.
 */
package com.quavezo.ruyudeshuiha;

import com.quavezo.ruyudeshuiha.map.tile.PlayerOccupancy;
import com.quavezo.ruyudeshuiha.map.tile.TileMap;

final class EmptyLevelData extends TileMap {
	@Override
	public final boolean canStep(int cellIndex, byte stepDirection, byte targetLevel) {
		return false;
	}
	
	@Override
	public final PlayerOccupancy getOccupancy(int cellIndex) {
		return null;
	}
}
