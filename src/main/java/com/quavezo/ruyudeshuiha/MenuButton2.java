/*
 * Base for the lobby's fixed 190 by 60 buttons. It draws a nine-patch background, the pressed
 * overlay and the label, which is coloured 0xFFAAAAAA instead of -1 when isEnabled is false.
 */
package com.quavezo.ruyudeshuiha;

import app.ui.texture.GameTextures;

import pka.android.draw.DrawPipe;
import pka.android.ui.widget.Button2;

abstract class MenuButton2 extends Button2 {
	private GameSession game;
	private String label;

	public MenuButton2(GameSession session,String text) {
		game = session;
		label=text;
	}

	@Override
	public final void render(DrawPipe pipe) {
		GameSession.playerIconBlue.draw(pipe, offsetX, offsetY, 190,60, -1);
		drawPressedOverlay(pipe);
		boolean enabled = isEnabled();
		GameTextures.pageAtlas1.drawString(pipe, offsetX + 10, offsetY + 16, 
				 label, 
				 (enabled ? -1
						: 0xFFAAAAAA));
	}

	@Override
	public final int getWidth() {
		return 190;
	}

	@Override
	public final int getHeight() {
		return 60;
	}

	/**
	 * Default enablement: handshake done, not yet ready, and no deadline pending. Several
	 * subclasses replace this check.
	 */
	public boolean isEnabled() {
		return !game.ready && game.timeoutDeadline == 0 && game.loaded;
	}
}
