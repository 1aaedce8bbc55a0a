/*
 * Level grid inside the level-select popup; choosing a level sends its levelId as setting 1 and
 * closes the popup.
 */
package com.quavezo.ruyudeshuiha;

import com.quavezo.ruyudeshuiha.c.level.LevelInfo;

final class LevelPickHandler extends LevelGridBase {
	private MultiplayerSetupScreen setup;

	LevelPickHandler(MultiplayerSetupScreen screen) {
		super();
		setup = screen;
	}

	@Override
	protected final void onLevelSelected(LevelInfo info) {
		setup.onChange(1, info.levelId);
		setup.levelSelectPanel.dismiss();
	}
}
