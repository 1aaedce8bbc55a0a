/*
 * Lays out, in one box, the labor-menu button and the cargo button, both acting on the owner
 * screen's selected tower.
 */
package com.quavezo.ruyudeshuiha.game.view.stats;

import pka.android.sprite.Sprite;
import pka.android.a.m.flow.BoxLayout;
import app.ui.texture.GameTextures;

/**
 * Action buttons on the bottom bar.
 * 
 *
 */
final class ActionBar extends BoxLayout {
	/**
	 * Construct.
	 */
	public ActionBar(HomeScreen owner) {
		// The array order sets the child order, so the labor button comes before the cargo button.
		super(false, new Sprite[] { 
			new ShipButton(GameTextures.laborIcon, owner),
			new CargoButton(GameTextures.cargoIcon, owner),
		});
	}

}
