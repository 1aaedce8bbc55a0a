/*
 * Button labelled back_to_mainmenu whose click calls GameClient.instance.stop(false). OptionsMenu
 * adds it to the layout built when inGame is false.
 */
package com.quavezo.ruyudeshuiha.menu;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.ui.hud.widget.LabelButton;

final class MainMenuItem extends LabelButton {

	public MainMenuItem() {
		super(TextUtil.resources.getString(R.string.back_to_mainmenu));
	}

	protected final void onClick() {
		GameClient.instance.stop(false);
	}
}
