/*
 * Setup button that opens the generator popup, or levelMenu when the last game is over. It is
 * enabled after the handshake, before ready, and without a savegame.
 */
package com.quavezo.ruyudeshuiha;

final class GenerateLevelButton2 extends MenuButton2 {
	private MultiplayerSetupScreen setup;

	GenerateLevelButton2(MultiplayerSetupScreen screen,String s) {
		super(screen.game,s);
		setup = screen;
	}

	@Override
	public final boolean isEnabled() {
		return setup.game.loaded && !setup.game.ready && !setup.game.savegameOffered;
	}

	@Override
	protected final void onClick() {
		if (setup.game.gameOver) {
			setup.background.showDialog(setup.levelMenu);
		} else {
			setup.background.showDialog(setup.generatePanel);
		}
	}
}
