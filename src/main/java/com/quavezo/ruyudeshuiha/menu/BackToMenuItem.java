/*
 * Button whose click calls GameClient.instance.stop(false), where the exit items pass true
 * instead.
 */
package com.quavezo.ruyudeshuiha.menu;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.ui.hud.widget.LabelButton;

final class BackToMenuItem extends LabelButton {

	BackToMenuItem(String label) {
		super(label);
	}

	protected final void onClick() {
		GameClient.instance.stop(false);
	}
}
