/*
 * Toolbar tile with the options icon that does not scroll; each start runs the base onStart, then
 * shows the one OptionsMenu built with false.
 */
package com.quavezo.ruyudeshuiha.firmbuild;

import com.quavezo.ruyudeshuiha.menu.OptionsMenu;

import app.ui.texture.GameTextures;

import pka.android.opengl.texture.Subtexture;
import pka.android.tiles.Tile;

public final class PanelScreen extends Tile
{
	private OptionsMenu panel = new OptionsMenu(false);
	
	@Override
	public final Subtexture getSubtexture()
	{
		return GameTextures.toolOptionsIcon;
	}
	
	@Override
	public final void onStart()
	{
		super.onStart();
		
		this.panel.show();
	}
	
	@Override
	public final boolean canScroll()
	{
		return false;
	}
}
