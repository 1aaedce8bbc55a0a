/*
 * Start button that is enabled after the handshake. The server of a new game first opens
 * colorPicker; every other case starts the level load directly.
 */
package com.quavezo.ruyudeshuiha;

final class StartButton2 extends ToggleButton {
	private MultiplayerSetupScreen setup;

	StartButton2(MultiplayerSetupScreen screen,String s) {
		super(s);
		setup = screen;
	}

	@Override
	protected final boolean isEnabled() {
		return setup.game.loaded;
	}

	@Override
	protected final void onClick() {
		if (setup.game.serverSide && setup.game.savegameSlot == -1) {
			setup.colorPicker.show();
		} else {
			setup.game.startLevelLoad();
		}
	}
}
