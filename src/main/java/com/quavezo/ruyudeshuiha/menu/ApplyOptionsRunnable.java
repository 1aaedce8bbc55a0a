package com.quavezo.ruyudeshuiha.menu;

import com.quavezo.ruyudeshuiha.client.ClientSettings;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.view.RenderState;
import pka.android.util.Task;

final class ApplyOptionsRunnable implements Task {

	private OptionsMenu owner;

	ApplyOptionsRunnable(OptionsMenu optionsMenu) {
		owner = optionsMenu;
	}

	/**
	 * Order matters: save, apply, mark the textures for upload, and only then hide the loading overlay added
	 * in onHide.
	 */
	public final void run() {
		ClientSettings clientSettings = ClientSettings.instance;
		clientSettings.quality = owner.qualityOption.selectedIndex;
		clientSettings.save();
		RenderState.apply();
		GameClient.instance.session.getTextures().markAllDirty();
		GameClient.instance.renderer.infoBar.popup = null;
	}
}
