/*
 * A rating prompt: a panel 550 wide holding text 500 wide above a row of rate and decline buttons.
 * Each show logs a trace event after the popup is placed in its window.
 */
package com.quavezo.ruyudeshuiha;

import app.ui.texture.GameTextures;
import app.ui.texture.MenuTextures;

import com.quavezo.ruyudeshuiha.menu.ToolWindow;

import pka.android.bluetooth.GameActivity;
import pka.android.sprite.Sprite;
import pka.android.a.m.flow.BoxLayout;
import pka.android.a.m.text.RichTextView;
import pka.android.trace.TraceLog;

public final class RatingPopup extends Popup {
	/**
	 * Both buttons are created by field initializers before the constructor lays them out.
	 * activity is assigned after the layout, but the buttons read it only when clicked.
	 */
	private MenuButton rateButton = new RatingButton(this);
	private MenuButton laterButton = new RatingNotButton(this);
	GameActivity activity;
	
	public RatingPopup(GameActivity activity, ToolWindow osd) {
		super(osd, MenuTextures.panelTexture,
				TextUtil.resources.getString(R.string.rating_title), null);
		this.panelWidth = 550;
		this.setContent(new BoxLayout(false,
				new Sprite[] {
						new RichTextView(GameTextures.textFont, 500,
								TextUtil.resources.getString(R.string.rating_text)),
						new BoxLayout(true, 10,
								new Sprite[] {this.rateButton, this.laterButton})})
				.setAlignment((byte) 1));
		this.activity = activity;
	}
	
	@Override
	public final void show() {
		super.show();
		TraceLog.instance.writeEvent("RatingPopup");
	}
}
