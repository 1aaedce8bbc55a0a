/*
 * Single shared message dialog. The static show sets the title and text on INSTANCE, lays out the
 * 400-wide label again, then shows the dialog. Any touch not consumed by the dialog's own handling
 * dismisses it.
 */
package com.quavezo.ruyudeshuiha.menu;

import com.quavezo.ruyudeshuiha.ui.hud.widget.TextLabel;
import app.ui.texture.GameTextures;
import pka.android.input.gesture.GestureTarget;
import pka.android.a.m.text.RichTextView;

public final class MessageBox2 extends IconButton {

	private static MessageBox2 INSTANCE = new MessageBox2();
	private TextLabel messageView;

	public static void show(CharSequence title, CharSequence text) {
		MessageBox2.INSTANCE.title = title;
		RichTextView view = MessageBox2.INSTANCE.messageView;
		view.text = text;
		view.layoutText();
		MessageBox2.INSTANCE.show();
	}

	public MessageBox2() {
		super(GameTextures.sprite189, "");
		messageView = new TextLabel();
		messageView.setWidth(400);
		setContent(messageView);
	}

	public final boolean handle(int x, int y, GestureTarget target) {
		if (!super.handle(x, y, target)) {
			dismiss();
		}
		// The gesture is reported as consumed in both cases, so touches never pass through to what
		// lies beneath.
		return true;
	}
}
