/*
 * Paints a level as stacked isometric pieces into an offscreen bitmap that backs a texture, then
 * draws that texture as one quad. setLevel copies the level's tiles and marker keys, clears the
 * bitmap and rewinds the row counter. Each later update call paints one more row and marks the
 * texture dirty so the change is uploaded. The canvas, piece and marker bitmaps are fields filled
 * from outside, and update draws through them once the level has tiles.
 */
package com.quavezo.ruyudeshuiha;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.quavezo.ruyudeshuiha.c.level.LevelData;
import com.quavezo.ruyudeshuiha.map.tile.TileMap;

import pka.android.draw.DrawPipe;
import pka.android.events.Updatable;
import pka.android.sprite.SizedSprite;
import pka.android.util.Directions;
import pka.android.opengl.texture.Subtexture;

public final class LevelRenderer extends SizedSprite implements Updatable {
	/**
	 * BoardTexture's constructor reads these, so they fix the bitmap size for every renderer.
	 */
	static int textureWidth = 1024;
	static int textureHeight = 512;
	
	Canvas canvas;
	Bitmap[] pieceBitmaps = new Bitmap[6];
	Bitmap[] markerBitmaps = new Bitmap[2];
	BoardTexture boardTexture = new BoardTexture();
	
	private Subtexture subtexture = new Subtexture(this.boardTexture,
			textureWidth, textureHeight, textureWidth, textureHeight);
	private int cellHeight = 3;
	private int stackOffset = 14;
	private int cellWidth = 5;
	private int originY = stackOffset;
	private TileMap levelData = new EmptyLevelData();
	private int[] tileIds;
	private int currentRow = 0;
	float scale = 1.0f;
	
	public LevelRenderer() {
		this.subtexture.texture = this.boardTexture;
		this.subtexture.updateNative();
	}
	
	/** Draws one row of the level into the board bitmap per call. */
	@Override
	public final void update(float timeStep) {
		if (this.levelData.tiles == null) {
			return;
		}
		final int levelWidth = this.levelData.width;
		if (this.currentRow >= this.levelData.height) {
			return;
		}
		final int i = this.currentRow++;
		// Columns run right to left, so cells with lower column numbers, which sit lower in the
		// bitmap, are painted over the cells behind them.
		for (int j = levelWidth - 1; j >= 0; j--) {
			// The row goes in the high 16 bits and the column in the low 16; row 2, column 3 gives
			// 0x00020003.
			final int cellIndex = (i & 0xFFFF) << 16 | (j & 0xFFFF);
			// Bits 5 to 8 of the tile hold the stack height, 0 to 15. A zero-height cell is
			// skipped only when its low five bits are also zero; otherwise it is drawn as height
			// 1.
			byte stackHeight = (byte)((this.levelData.getTile(cellIndex) >>> 5) & 15);
			if (stackHeight == 0) {
				if ((byte)(this.levelData.getTile(cellIndex) & 31) == 0) {
					continue;
				}
				stackHeight = 1;
			}
			// With cellWidth 5, row 2 column 3 lands at x 25; in a level 10 wide, level 1 lands at
			// y (10+2-3)*3-14+14 = 27, and each level up is 14 pixels higher.
			final int x = (i + j) * this.cellWidth;
			for (byte level = 0; level <= stackHeight; level++) {
				final int y = (-j + i + levelWidth) * this.cellHeight
						- this.stackOffset * level + this.originY;
				this.canvas.drawBitmap(this.pieceBitmaps[level], x, y, null);
			}
			// Markers are drawn one level above the stack.
			final byte markerLevel = (byte)(stackHeight + 1);
			for (byte marker = 0; marker < this.tileIds.length; marker++) {
				// A marker is drawn on its own cell and on the four edge neighbours, the cells
				// whose Manhattan distance is 0 or 1.
				if (Directions.manhattanDistance(cellIndex, this.tileIds[marker]) < 2) {
					final int y = (-j + i + levelWidth) * this.cellHeight
							- this.stackOffset * markerLevel + this.originY;
					this.canvas.drawBitmap(this.markerBitmaps[marker], x, y, null);
				}
			}
		}
		this.boardTexture.markDirty();
	}
	
	@Override
	public final void render(DrawPipe pipe) {
		pipe.addSubtextureQuad(this.subtexture,
				this.offsetX, this.offsetY,
				(int)(this.subtexture.texX * this.scale),
				(int)(this.subtexture.texY * this.scale),
				0xFFFFFFFF);
	}
	
	/**
	 * Clearing the bitmap and resetting currentRow to 0 make update repaint the new level from its
	 * first row. Width and height are twice the origin times the cell size, so an originX of 20
	 * gives a width of 200.
	 */
	public final void setLevel(LevelData levelData) {
		this.levelData.setData(levelData.originX, levelData.originY, levelData.data);
		this.tileIds = new int[levelData.tiles.length];
		for (int index = 0; index < this.tileIds.length; index++) {
			this.tileIds[index] = levelData.tiles[index].key;
		}
		this.boardTexture.bitmap.eraseColor(0);
		this.boardTexture.markDirty();
		this.currentRow = 0;
		this.width = this.cellWidth * 2 * levelData.originX;
		this.height = this.cellHeight * 2 * levelData.originY;
	}
}
