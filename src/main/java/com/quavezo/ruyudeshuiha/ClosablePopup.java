/*
 * A popup that shows a text label 400 wide and closes itself when a gesture is not taken by the
 * panel.
 */
package com.quavezo.ruyudeshuiha;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.menu.ToolWindow;

import pka.android.input.gesture.GestureTarget;

public class ClosablePopup extends Popup {
	public ClosablePopup(ToolWindow osd, CharSequence title,
			CharSequence text) {
		super(osd, GameTextures.popupBackground, title, new TextLabel(text, 400));
	}
	
	@Override
	public final boolean handle(int phase, int gestureId, GestureTarget target) {
		// Any gesture the panel declines dismisses the popup; returning true in every case stops
		// the gesture from reaching anything behind it.
		if (!super.handle(phase, gestureId, target)) {
			this.dismiss();
		}
		return true;
	}
}
