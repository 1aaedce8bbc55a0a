/*
 * A popup about the full-feature version. It shows a box layout with a text 450 wide and logs a
 * trace event each time it is shown.
 */
package com.quavezo.ruyudeshuiha;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.menu.ToolWindow;

import pka.android.sprite.Sprite;
import pka.android.a.m.flow.BoxLayout;
import pka.android.a.m.text.RichTextView;
import pka.android.trace.TraceLog;

public final class UpgradePopup extends Popup {
	public UpgradePopup(ToolWindow osd) {
		super(osd, GameTextures.popupBackground,
				TextUtil.resources.getString(R.string.fullfeature), null);
		this.setContent(new BoxLayout(false,
				new Sprite[] {
						new RichTextView(GameTextures.textFont, 450,
								TextUtil.resources.getString(
										R.string.multiplayersetup_other_not_support)),
						null})
				.setAlignment((byte) 1));
	}
	
	@Override
	public final void show() {
		super.show();
		TraceLog.instance.writeEvent("UpgradePopup");
	}
}
