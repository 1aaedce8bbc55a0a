/*
 * update adds up frame time and, once a second has passed, repaints one pixel per tile into the
 * bitmap and marks the texture dirty for upload. colorOf turns a packed tile int into ARGB: yellow
 * for any resource, otherwise the terrain colour lightened by altitude.
 */
package com.quavezo.ruyudeshuiha.game.view.minimap;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.map.tile.TileMap;

import android.graphics.Bitmap;

import pka.android.opengl.texture.BitmapTexture;

/**
 * The map at one pixel per tile, redrawn from the client's tile map once a second. Pixel (x, y) is
 * tile (x, y); the colour comes from the terrain bits, darker for lower ground.
 */
public final class MinimapTexture extends BitmapTexture
{
	public static final int SIZE = 128;
	/** ARGB per terrain value (tile bits 5..8); resources (bits 9..12) show in yellow. */
	private static final int[] TERRAIN = { 0xFF5A8A3C, 0xFF7A6A4A, 0xFF3C6A2A, 0xFF8A8A8A, 0xFF2A4A8A, 0xFFD0D0D0,
			0xFF6A5A3A, 0xFF4A7A4A, 0xFF9A8A6A, 0xFF5A5A5A, 0xFF3A5A9A, 0xFFB0B0B0, 0xFF6A8A5A, 0xFF7A7A5A,
			0xFF4A4A6A, 0xFF8A6A4A };
	/**
	 * Starts at one, so the first update that finds a map paints at once instead of a second
	 * later.
	 */
	private float age = 1f;

	public MinimapTexture()
	{
		super(SIZE, SIZE);
	}

	/** Called every client frame with the seconds passed. */
	public final void update(float deltaTime)
	{
		age += deltaTime;
		TileMap map = GameClient.instance.worldClock;
		if (age < 1f || map == null || map.tiles == null)
			return;
		age = 0f;
		// Maps larger than SIZE are cut to their top left 128 by 128 tiles; the row stride below
		// stays map.width, so each pixel still reads its own tile.
		int w = Math.min(SIZE, map.width), h = Math.min(SIZE, map.height);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				bitmap.setPixel(x, y, colorOf(map.tiles[y * map.width + x]));
		markDirty();
	}

	/** The same bitmap is drawn into and uploaded again every second, so it is not recycled. */
	@Override
	public void recycleBitmap(Bitmap bitmap)
	{
	}

	static int colorOf(int tile)
	{
		// A non-zero resource value wins over both terrain and altitude.
		if ((tile >>> 9 & 0xF) != 0)
			return 0xFFE0C020;
		int color = TERRAIN[tile >>> 5 & 0xF];
		// Altitude 0..31 (bits 0..4) lightens the colour by up to a quarter.
		int lift = (tile & 0x1F) * 2;
		// Example: terrain 3 at altitude 10 takes 0xFF8A8A8A and adds 20 to each channel, giving
		// 0xFF9E9E9E.
		int r = Math.min(255, (color >> 16 & 0xFF) + lift), g = Math.min(255, (color >> 8 & 0xFF) + lift),
				b = Math.min(255, (color & 0xFF) + lift);
		return 0xFF000000 | r << 16 | g << 8 | b;
	}
}
