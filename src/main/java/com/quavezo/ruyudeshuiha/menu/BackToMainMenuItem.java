/*
 * Button whose click calls setFinishOnExit(false) on the current session and does nothing else.
 */
package com.quavezo.ruyudeshuiha.menu;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.ui.hud.widget.LabelButton;

final class BackToMainMenuItem extends LabelButton {

	BackToMainMenuItem(String label) {
		super(label);
	}

	protected final void onClick() {
		GameClient.instance.session.setFinishOnExit(false);
	}
}
