package com.quavezo.ruyudeshuiha;

/**
 * Setup button that opens levelSelectPanel, or levelMenu when the last game is over; it is enabled
 * after the handshake, before ready, and without a savegame.
 */
final class LevelSelectButton extends MenuButton2 {
	private MultiplayerSetupScreen setup;

	LevelSelectButton(MultiplayerSetupScreen screen,String s) {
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
			setup.background.showDialog(setup.levelSelectPanel);
		}
	}
}
