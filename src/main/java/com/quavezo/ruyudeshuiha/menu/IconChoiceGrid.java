/*
 * Draws one row with one cell per speed and writes the clicked speed to the client's play-state
 * scale, which drawCell reads back to light the chosen cell.
 */
package com.quavezo.ruyudeshuiha.menu;

import app.ui.texture.GameTextures;
import com.quavezo.ruyudeshuiha.client.GameClient;
import pka.android.draw.DrawPipe;
import pka.android.ui.widget.SelectionGrid;

/**
 * The game speed choice of the options: one cell per speed, the running one highlighted.
 */
final class IconChoiceGrid extends SelectionGrid {
	/** Game speeds offered: slow, normal (the speed that unpausing gives) and fast. */
	private static final int[] SPEEDS = {1, 2, 4};
	private static final String[] LABELS = {"1x", "2x", "4x"};

	IconChoiceGrid(OptionsMenu owner) {
		super(70, 40, 5);
	}

	protected final int getColumns() {
		return SPEEDS.length;
	}

	protected final int getRows() {
		return 1;
	}

	protected final void onCellClick(int column, int row) {
		// Example: the third cell, column 2, sets scale 4.
		GameClient.instance.playState.scale = (short) SPEEDS[column];
	}

	protected final void drawCell(DrawPipe pipe, int column, int row, int x, int y, int width, int height) {
		// A scale that is not in SPEEDS lights no cell.
		boolean chosen = GameClient.instance.playState.scale == SPEEDS[column];
		pipe.addRawQuad(x, y, width, height, chosen ? 0xA0A0A060 : 0x50707070);
		GameTextures.pageAtlas1.drawCentered(pipe, x + width / 2, y + height / 2, LABELS[column]);
	}
}
