package com.quavezo.ruyudeshuiha.game.view.stats;

import pka.android.opengl.texture.Subtexture;
import pka.android.ui.widget.IconButton;

/**
 * The button that closes the construction menu.
 *
 */
final class BuildButton extends IconButton {
	/** The owner screen. */
	private ConstructionMenu menu;
	/**
	 * Construct.
	 */
	BuildButton(ConstructionMenu menu, Subtexture icon) {
		super(icon, (byte)0);
		this.menu = menu;
	}
	/** Close the menu. */
	@Override
	protected final void onClick() {
		// Only closes the menu; nothing is built or sent from here.
		menu.close();
	}
}
