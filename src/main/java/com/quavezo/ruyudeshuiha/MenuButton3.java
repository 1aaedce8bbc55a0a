/*
 * An icon button that keeps the session it was built with and, when clicked, hands control to that
 * session's back handling.
 */
package com.quavezo.ruyudeshuiha;

import pka.android.ui.widget.IconButton;
import pka.android.opengl.texture.Subtexture;

/**
 * Back button of the multiplayer setup, in its lower left corner.
 */
final class MenuButton3 extends IconButton {
	private GameSession game;

	MenuButton3(GameSession session, Subtexture icon) {
		super(icon);
		game = session;
	}

	/**
	 * Goes back through the session's own back handling, the same path as the back key.
	 */
	protected void onClick() {
		game.onBackPressed();
	}
}
