/*
 * One-column grid with one row for each device the owner has discovered. Each row draws a
 * background, an icon and the device name. Clicking a row connects the owner's connection to that
 * device and replaces the menu content with the establishing text.
 */
package com.quavezo.ruyudeshuiha;

import app.ui.texture.MenuTextures;

import pka.android.net.connect.ConnectionTarget;
import pka.android.draw.DrawPipe;
import pka.android.ui.widget.SelectionGrid;

final class LevelSlotList extends SelectionGrid {
	private MultiplayerMenu screen;

	LevelSlotList(MultiplayerMenu menu) {
		super(380, 110,4);
		screen = menu;
	}

	@Override
	protected final void onCellClick(int column, int row) {
		// The row number indexes devices directly, so discoveredCount must not exceed the array's
		// length.
		ConnectionTarget con = screen.owner.devices[row];
		screen.owner.connection.connect(con);
		screen.owner.multiplayerMenu.rootGroup
				.setChildren(screen.owner.multiplayerMenu.establishingText);
	}

	@Override
	protected final void drawCell(DrawPipe pipe, int column, int row, int x,
			int y, int w, int h) {
		ConnectionTarget con = screen.owner.devices[row];

		MultiplayerScreen.wifiTexture.draw(pipe, x, y, w, h, -1);
		pipe.addSubtexture(MenuTextures.buttonTexture, x + 10, y + 20, -1);
		MultiplayerScreen.font.drawString(pipe, x + 70, y + 40, con.getName(), -1);
	}

	@Override
	protected final int getRows() {
		// The row count is read on each call, so the grid follows discoveredCount as it changes.
		return screen.owner.discoveredCount;
	}

	@Override
	protected final int getColumns() {
		return 1;
	}
}
