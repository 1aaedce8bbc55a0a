/*
 * Menu entry that clears the connection menu's root group and calls its owner's selectMode with
 * false.
 */
package com.quavezo.ruyudeshuiha;

import pka.android.sprite.Sprite;

final class WifiOption extends MenuButton {
	private ConnectionTypeMenu parent;

	WifiOption(ConnectionTypeMenu menu,String text) {
		super(text);
		parent = menu;
		setWidth(500);
	}

	@Override
	protected final void onClick() {
		//activate wifi
		parent.screen.rootGroup
				.setChildren((Sprite) null);
		parent.screen.owner.selectMode(false);
	}
}
