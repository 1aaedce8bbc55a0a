package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.building.site.Site;
import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.font.Font;
import pka.android.draw.DrawPipe;
import pka.android.ui.widget.SelectionGrid;
import app.ui.texture.GameTextures;

/** 
 * A selection grid of all predefined sites.
 *
 */
final class ConstructionGrid extends SelectionGrid {
	/** The owner menu. */
	private ConstructionMenu menu;
	/**
	 * Construct.
	 * @param menu the owner menu
	 * @param sprite the cell sprite
	 */
	ConstructionGrid(ConstructionMenu menu, Subtexture sprite) {
		super(sprite, 10);
		this.menu = menu;
	}
	/** Select a site and show details. */
	@Override
	protected final void onCellClick(int x, int y) {
		ConstructionMenu menu = this.menu;
		menu.selected = ConstructionMenu.buildings[cellToIndex(x, y)];
		menu.detail.refresh();
		menu.detail.show();
	}
	/** @return 4. */
	@Override
	protected final int getColumns() {
		return 4;
	}
	/** @return the row number required to show all items in 4 columns. */
	@Override
	protected final int getRows() {
		// Ceiling of length / 4: 9 sites give 8 / 4 + 1 = 3 rows, and 8 sites give 2. With no
		// sites, (-1) / 4 is 0 in Java, so one row remains. Above 12 sites the empty cell 12
		// takes one more slot.
		int length = ConstructionMenu.buildings.length;
		return (length > 12 ? length : length - 1) / 4 + 1;
	}
	/** 
	 * Convert a cell to index. 
	 * @param x the column
	 * @param y the row
	 * @return the specified cell index
	 */
	private static int cellToIndex(int x, int y) {
		// Row-major with 4 columns: y << 2 is y * 4, so cell (x 1, y 2) is 9. Cell 12 (row 3,
		// column 0) maps to buildings.length, one past the end, which every caller treats as an
		// empty cell. Later cells shift back by one, so cell 13 shows site 12.
		int index = (y << 2) + x;
		if (index == 12) {
			index = ConstructionMenu.buildings.length;
		} else
		if (index > 12) {
			index--;
		}
		return index;
	}
	/** Check if the cell holds a site available at the current tech level. */
	@Override
	protected final boolean isCellEnabled(int x, int y) {
		int index = cellToIndex(x, y);
		// Past-the-end indices are disabled. A site is enabled only when its range does not exceed
		// the tech level read in onShow.
		return index < ConstructionMenu.buildings.length
		&& ConstructionMenu.buildings[index].range <= menu.techLevel;
	}
	/** Draw the cell background, highlighting the selection. */
	@Override
	protected final void drawBackground(DrawPipe gl, int x, int y, int offsetX, int offsetY, int cellWidth, int cellHeight) {
		int index = cellToIndex(x, y);
		// Past-the-end indices draw no background at all, which leaves the cell blank.
		if (index < ConstructionMenu.buildings.length) {
			if (ConstructionMenu.buildings[index] == menu.selected) {
				// The selected site gets a white fill inset 4 px from each edge, with the cell
				// sprite drawn over it at alpha 0xD0.
				gl.addRawQuad(offsetX + 4, offsetY + 4, cellWidth - 8, cellHeight - 8, 0xFFFFFFFF);
				gl.addSubtexture(cellIcon, offsetX, offsetY, 0xD0FFFFFF);
			} else {
				super.drawBackground(gl, x, y, offsetX, offsetY, cellWidth, cellHeight);
			}
		}
	}
	/** Draw a cell unit. */
	@Override
	protected final void drawCell(DrawPipe gl, int x, int y, int offsetX, int offsetY, int cellWidth, int cellHeight) {
		int index = cellToIndex(x, y);
		if (index < ConstructionMenu.buildings.length) {
			Site site = ConstructionMenu.buildings[index];
			if (site.range <= menu.techLevel) {
				// The icon is centred using its texX as the width and sits 10 px below the cell
				// top; the name is centred 3 px below the top.
				gl.addSubtexture(site.icon, (cellWidth - site.icon.texX) / 2 + offsetX, offsetY + 10, 0xFFFFFFFF);
				GameTextures.smallFont.drawCentered(gl, cellWidth / 2 + offsetX, offsetY + 3, site.name);
			} else {
				// Locked site: the icon and name are tinted grey and a lock icon is centred in the
				// cell. The name is centred by hand with measureString because drawString takes a
				// left edge.
				gl.addSubtexture(site.icon, (cellWidth - site.icon.texX) / 2 + offsetX, offsetY + 10, 0xFF606060);
				Font font = GameTextures.smallFont;
				font.drawString(gl, cellWidth / 2 + offsetX - font.measureString(site.name) / 2, offsetY + 3, site.name, 0xFF606060);
				Subtexture lock = GameTextures.lockIcon;
				gl.addSubtexture(lock, (cellWidth - lock.texX) / 2 + offsetX, (cellHeight - lock.texY) / 2 + offsetY, 0xFFFFFFFF);
			}
		}
	}
}
