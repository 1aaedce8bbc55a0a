/*
 * Tile that hands its work to an inner tile: starting it also starts innerScreen, which must be
 * set beforehand, and resolve returns that inner tile.
 */
package com.quavezo.ruyudeshuiha.firmbuild;

import pka.android.tiles.Tile;

public abstract class DelegatingScreen extends Tile
{
	Tile innerScreen;
	
	@Override
	public void onStart()
	{
		super.onStart();
		this.innerScreen.onStart();
	}
	
	@Override
	public final Tile resolve()
	{
		return this.innerScreen;
	}

	@Override
	public final boolean tryActivate()
	{
		super.tryActivate();
		return true;
	}
}
