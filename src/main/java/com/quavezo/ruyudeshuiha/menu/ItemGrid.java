/*
 * Eight-column grid from which an AttackCountPanel picks a count from 1 to owner.count. Cells are
 * numbered row*8+column. Clicking a cell selects that number plus one. Cells whose number is at or
 * beyond the current selection are drawn with a dim tint.
 */
package com.quavezo.ruyudeshuiha.menu;

import app.ui.texture.GameTextures;
import app.ui.texture.SpriteSetLarge;
import pka.android.draw.DrawPipe;
import pka.android.ui.widget.SelectionGrid;

final class ItemGrid extends SelectionGrid {

	private AttackCountPanel owner;
	private int originX = cellIcon.texX / 2;
	private int originY = cellIcon.texY / 2 + 13;

	public ItemGrid(AttackCountPanel owner) {
		super(GameTextures.sprite48);
		this.owner = owner;
		spacing = 3;
	}

	protected final int getColumns() {
		return 8;
	}

	protected final int getRows() {
		// Rounds count/8 up: count 8 gives 7/8+1 = 1 row, and count 9 gives 8/8+1 = 2.
		return (owner.count - 1) / 8 + 1;
	}

	protected final void onCellClick(int column, int row) {
		// Selection is one-based: row 1, column 2 selects 8+2+1 = 11.
		owner.setSelected((row << 3) + column + 1);
	}

	protected final boolean isCellEnabled(int column, int row) {
		return (row << 3) + column < owner.count;
	}

	protected final void drawCell(DrawPipe pipe, int column, int row, int x, int y, int width, int height) {
		int index = (row << 3) + column;
		if (index < owner.count)
			pipe.addSubtexture(SpriteSetLarge.forestSprites[owner.iconIndex], originX + x, originY + y, index >= owner.selected ? 0x99202020 : -1);
	}
}
