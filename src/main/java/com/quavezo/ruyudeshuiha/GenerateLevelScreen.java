/*
 * Popup holding the generator settings. Closing it sends id 1 with -1 to select a generated level,
 * then sends each setting as id 100 + index; for example, setting 2 goes out as 102.
 */
package com.quavezo.ruyudeshuiha;

import com.quavezo.ruyudeshuiha.menu.ToolWindow;

import pka.android.sprite.Sprite;

final class GenerateLevelScreen extends Popup {
	private MultiplayerSetupScreen setup;

	GenerateLevelScreen(MultiplayerSetupScreen screen, ToolWindow owner,
			CharSequence title, Sprite content) {
		super(owner, title, 600, content);
		setup = screen;
	}

	@Override
	public final void dismiss() {
		super.dismiss();
		setup.onChange(1, -1);
		for (int i = 0; i < setup.levelGrid.getSettingCount(); i++) {
			int val = setup.levelGrid.getSettingValue(i);
			setup.onChange(i + 100, val);
		}
	}
}
