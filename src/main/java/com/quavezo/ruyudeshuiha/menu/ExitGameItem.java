/*
 * Button labelled with the exit_game string whose click calls GameClient.instance.stop(true).
 * OptionsMenu adds it to the layout it builds when inGame is false.
 */
package com.quavezo.ruyudeshuiha.menu;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.ui.hud.widget.LabelButton;

final class ExitGameItem extends LabelButton {

	public ExitGameItem() {
		super(TextUtil.resources.getString(R.string.exit_game));
	}

	protected final void onClick() {
		GameClient.instance.stop(true);
	}
}
