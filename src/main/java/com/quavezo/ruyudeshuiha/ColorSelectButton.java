/*
 * Menu item whose chosen slot becomes the session's selectedLevel; it dismisses itself and then
 * starts the level load.
 */
package com.quavezo.ruyudeshuiha;

import com.quavezo.ruyudeshuiha.menu.ToolWindow;

final class ColorSelectButton extends AbstractMenuItem {
	private MultiplayerSetupScreen setup;

	ColorSelectButton(MultiplayerSetupScreen screen, ToolWindow owner) {
		super(owner);
		setup = screen;
	}

	@Override
	public final void onSlotChosen(int sel) {
		setup.game.selectedLevel = sel;
		dismiss();
		setup.game.startLevelLoad();
	}
}
