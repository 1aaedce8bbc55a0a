/*
 * Menu entry that clears the connection menu's root group and calls its owner's selectMode with
 * true.
 */
package com.quavezo.ruyudeshuiha;

import pka.android.sprite.Sprite;

final class BluetoothOption extends MenuButton {
	private ConnectionTypeMenu parent;

	BluetoothOption(ConnectionTypeMenu menu,String text) {
		super(text);
		parent = menu;
		setWidth(500);
	}

	@Override
	protected final void onClick() {
		//activate bluetooth
		parent.screen.rootGroup
				.setChildren((Sprite) null);
		// WifiOption is the same except that it passes false here.
		parent.screen.owner.selectMode(true);
	}
}
