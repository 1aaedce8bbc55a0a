/*
 * Shared dialog in INSTANCE whose content is an empty 450-wide label above an OK button and a back
 * button. Callers set target. OK moves the camera to the target and sends onShortCommandB with its
 * aid, while back only dismisses. The buttons field holds the whole vertical list.
 */
package com.quavezo.ruyudeshuiha.menu;

import app.ui.texture.GameTextures;
import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.firm.Tower;
import com.quavezo.ruyudeshuiha.ui.hud.widget.TextLabel;
import com.quavezo.ruyudeshuiha.ui.hud.widget.VerticalList;
import pka.android.a.m.flow.BoxLayout;
import pka.android.sprite.Sprite;

public final class LaborDemolishMenu extends IconButton {

	public static LaborDemolishMenu INSTANCE = new LaborDemolishMenu();
	public BoxLayout buttons;
	public Tower target;

	public LaborDemolishMenu() {
		super(GameTextures.sprite189, TextUtil.resources.getString(R.string.labordemolish_request));
		setContent(buttons = new VerticalList(new TextLabel("", 450), new BoxLayout(new Sprite[] {new LaborDemolishOkItem(this, TextUtil.resources.getString(R.string.labordemolish_ok)), new LaborDemolishCancelItem(this, TextUtil.resources.getString(R.string.back))})));
	}
}
