/*
 * Two-column selection grid over an array of slot sources. Clicking a cell writes its slot into
 * the owning stats screen and rebuilds the screen. Cells past the array's end are empty and
 * disabled. The selected slot gets a faint highlight, and each icon is centered in its cell plus a
 * settable offset.
 */
package com.quavezo.ruyudeshuiha.game.view.stats;

import pka.android.opengl.texture.Subtexture;
import pka.android.draw.DrawPipe;
import pka.android.ui.widget.SelectionGrid;
import app.ui.texture.GameTextures;

final class ItemGrid extends SelectionGrid
{
	int iconOffsetX;
	int iconOffsetY;
	private StatsScreen	owner;

	private int				columns	= 2;
	private SlotSource[]	items;

	public ItemGrid(StatsScreen owner, SlotSource[] items)
	{
		super(GameTextures.cellBackground, 0);
		this.owner = owner;
		this.items = items;
		visibility = 0x88ffffff;
	}

	@Override
	protected int getColumns()
	{
		return columns;
	}

	@Override
	protected int getRows()
	{
		// Ceiling division: 5 items in 2 columns give (5 - 1) / 2 + 1 = 3 rows.
		return (items.length - 1) / columns + 1;
	}

	private SlotSource itemAt(int column, int row)
	{
		// Row-major order: column 1, row 2 gives index 5.
		byte index = (byte) (column + row * (int) columns);
		return index < items.length ? items[index] : null;
	}

	@Override
	protected void drawBackground(DrawPipe draw, int column, int row, int u, int v, int w, int h)
	{
		// Compares by identity with the screen's selection; the highlight quad is drawn before the
		// cell background.
		if (itemAt(column, row) == owner.selectedItem)
			draw.addRawQuad(u, v, w, h, 0x50ffffff);
		super.drawBackground(draw, column, row, u, v, w, h);
	}

	@Override
	protected void drawCell(DrawPipe draw, int column, int row, int u, int v, int w, int h)
	{
		SlotSource item = itemAt(column, row);
		if (item != null)
		{
			Subtexture tile = item.getIcon();

			// Example: a 40-wide cell and a 24-wide tile put the icon 8 pixels in from u, plus
			// iconOffsetX.
			if (tile != null)
				draw.addSubtexture(item.getIcon(), u + iconOffsetX + (w - tile.width) / 2, v + iconOffsetY + (h - tile.height) / 2, 0xffffffff);
		}
	}

	@Override
	protected boolean isCellEnabled(int column, int row)
	{
		return itemAt(column, row) != null;
	}

	@Override
	protected void onCellClick(int column, int row)
	{
		owner.selectedItem = itemAt(column, row);
		owner.rebuild();
	}
}
