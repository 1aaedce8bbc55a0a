/*
 * Setup button that swaps colours by sending option 0 with the value opposite turnCounter: 0
 * becomes 1, anything else becomes 0.
 */
package com.quavezo.ruyudeshuiha;

final class ColorButton extends MenuButton2 {
	private MultiplayerSetupScreen setup;

	ColorButton(MultiplayerSetupScreen screen,String s) {
		super(screen.game,s);
		setup = screen;
	}

	@Override
	protected final void onClick() {
		setup.onChange(0, (setup.game.turnCounter == 0 ? 1 : 0));
	}
}
