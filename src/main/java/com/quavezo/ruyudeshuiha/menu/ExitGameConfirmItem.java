/*
 * Button whose click calls GameClient.instance.stop(true); ExitMenu uses it as its confirm-exit
 * choice.
 */
package com.quavezo.ruyudeshuiha.menu;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.ui.hud.widget.LabelButton;

final class ExitGameConfirmItem extends LabelButton {

	ExitGameConfirmItem(String label) {
		super(label);
	}

	protected final void onClick() {
		GameClient.instance.stop(true);
	}
}
