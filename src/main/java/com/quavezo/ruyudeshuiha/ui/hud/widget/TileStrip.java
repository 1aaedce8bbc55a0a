/*
 * Abstract horizontal strip of equal tiles: subclasses supply the total count and how many are
 * selected. The selected tiles, counted from the left, draw at full color; the rest draw dimmed
 * with dimColor, or as highlightTile when one was given. Width is the tiles plus gaps; height is
 * one tile.
 */
package com.quavezo.ruyudeshuiha.ui.hud.widget;

import pka.android.draw.DrawPipe;
import pka.android.sprite.Sprite;
import pka.android.opengl.texture.Subtexture;

public abstract class TileStrip extends Sprite
{
	private Subtexture tile;
	private Subtexture highlightTile;
	/**
	 * Tint for unselected tiles when no highlight tile is set.
	 */
	private int dimColor=0x80202020;
	
	public TileStrip(Subtexture tile)
	{
		this.tile=tile;
	}
	public TileStrip(Subtexture normalTile,Subtexture highlightTile)
	{
		this(normalTile);
		this.highlightTile=highlightTile;
	}

	/** @return number of tiles from the left drawn at full color */
	public abstract int getSelectedCount();
	/** @return total number of tiles to render */
	public abstract int getCount();
	
	public int getGap()
	{
		return 2;
	}
	
	@Override
	public void render(DrawPipe renderer)
	{
		final int selectedX=getSelectedCount();
		final int gap=getGap();

		int x=offsetX;
		for (int i=0,i1=getCount();i<i1;i++)
		{
			if (i<selectedX || highlightTile==null)
				renderer.addSubtexture(tile,x,offsetY,i<selectedX?-1:dimColor);
			else
				renderer.addSubtexture(highlightTile,x,offsetY,-1);
			// The step always uses the normal tile's width, so highlightTile should have the same
			// width.
			x+=tile.texX+gap;
		}
	}
	
	@Override public final int getWidth()
	{
		int n=getCount();
		// e.g. tiles 10 wide, count 4, gap 2 gives 4*10+3*2=46.
		return tile.texX*n+getGap()*(n-1);
	}
	@Override public final int getHeight()
	{
		return tile.texY;
	}
}
