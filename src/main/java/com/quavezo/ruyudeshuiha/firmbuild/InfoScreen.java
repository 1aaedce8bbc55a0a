/*
 * Toolbar tile with the stats icon that does not scroll and, when started, opens a StatsScreen as
 * a popup through the client's transport without calling the base onStart.
 */
package com.quavezo.ruyudeshuiha.firmbuild;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.view.stats.StatsScreen;

import app.ui.texture.GameTextures;

import pka.android.opengl.texture.Subtexture;
import pka.android.tiles.Tile;

public final class InfoScreen extends Tile
{
	/**
	 * Built once with the tile, so every start shows the same panel instance.
	 */
	private StatsScreen infoPanel = new StatsScreen();
	
	@Override
	public final Subtexture getSubtexture()
	{
		return GameTextures.toolStatsIcon;
	}
	
	@Override
	public final void onStart()
	{
		GameClient.instance.transport.showPopup(this.infoPanel);
	}
	
	@Override
	public final boolean canScroll()
	{
		return false;
	}
}
