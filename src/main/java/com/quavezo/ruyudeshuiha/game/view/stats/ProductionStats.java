/*
 * Tile strip driven by an attached Building: the tile count is its getMaxHealth and the selected
 * count is its group. Both are zero while no building is set.
 */
package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.firm.Building;
import com.quavezo.ruyudeshuiha.ui.hud.widget.TileStrip;
import app.ui.texture.GameTextures;

public final class ProductionStats extends TileStrip
{
	public Building	economy;

	public ProductionStats()
	{
		super(GameTextures.productionStrip, GameTextures.productionTile);
	}

	@Override
	public int getCount()
	{
		return economy == null ? 0 : economy.getMaxHealth();
	}

	@Override
	public int getGap()
	{
		// The gap shrinks as the tile count grows: 1 tile gives 3 and 4 tiles give -3, floored at
		// 3 minus the tile width.
		return Math.max(-GameTextures.productionTile.width + 3, 5 - getCount() * 2);
	}

	@Override
	public int getSelectedCount()
	{
		return economy == null ? 0 : (int) economy.group;
	}
}
