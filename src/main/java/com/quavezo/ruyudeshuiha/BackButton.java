/*
 * An icon button whose click goes to the owning MainScreen's onBackPressed, the same path the
 * hardware back key takes.
 */
package com.quavezo.ruyudeshuiha;

import pka.android.ui.widget.IconButton;
import pka.android.opengl.texture.Subtexture;

final class BackButton extends IconButton {
	private MainScreen scene;
	
	BackButton(MainScreen scene, Subtexture subtexture) {
		super(subtexture, (byte) 0);
		this.scene = scene;
	}
	
	@Override
	protected final void onClick() {
		this.scene.onBackPressed();
	}
}
