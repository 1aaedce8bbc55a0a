/*
 * Icon button that toggles sound. It picks its icon on every render, sprite93 while volume is
 * above zero and sprite92 otherwise. A click sets the volume to 0, or from silence to 0.5.
 */
package com.quavezo.ruyudeshuiha.menu;

import app.ui.texture.GameTextures;
import com.quavezo.ruyudeshuiha.client.ClientSettings;
import pka.android.draw.DrawPipe;
import pka.android.ui.widget.IconButton;

final class SoundToggle extends IconButton {

	public SoundToggle() {
		super(GameTextures.sprite93, (byte)0);
	}

	public final void render(DrawPipe pipe) {
		subtexture = ClientSettings.instance.soundVolume > 0.0f ? GameTextures.sprite93 : GameTextures.sprite92;
		super.render(pipe);
	}

	protected final void onClick() {
		ClientSettings.instance.setVolume(ClientSettings.instance.soundVolume > 0.0f ? 0.0f : 0.5f);
	}
}
