/*
 * Action panel offering dismantle, demolish and back for a target firm. Index 0 sends onShortC
 * with the target's aid, and index 1 sends onShortCommandB. After any handled choice the target is
 * cleared and the panel is dismissed.
 */
package com.quavezo.ruyudeshuiha.menu;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.firm.Building;
import com.quavezo.ruyudeshuiha.firm.Firm;
import com.quavezo.ruyudeshuiha.ui.menu.ActionPanel;
import app.ui.texture.GameTextures;
import pka.android.ui.menu.MenuItem;

public final class DemolishMenu extends ActionPanel {

	public Firm target;
	public MenuItem dismantleOption;
	/**
	 * The position of each item in this array fixes the index tested in onItemActivated: 0 is
	 * dismantle, 1 is demolish, 2 is back.
	 */
	private MenuItem[] options = new MenuItem[] {dismantleOption = new MenuItem(GameTextures.sprite153, TextUtil.resources.getString(R.string.dismantle)), new MenuItem(GameTextures.sprite142, TextUtil.resources.getString(R.string.demolish)), new MenuItem(GameTextures.sprite141, TextUtil.resources.getString(R.string.back))};

	public DemolishMenu() {
		super(GameTextures.sprite189, TextUtil.resources.getString(R.string.demolish_title));
		actionButton.setItems(options);
	}

	protected final void onItemActivated(int index, MenuItem item) {
		// With no target, or an inactive one, only back is handled; the other options are ignored
		// and the menu stays open.
		if (target != null && target.active2) {
			if (index == 1) {
				Building building = target;
				GameClient.instance.frameState.onShortCommandB(building.aid);
			} else if (index == 0) {
				Building building = target;
				GameClient.instance.frameState.onShortC(building.aid);
			}
			// Back on a live, active target also reaches here, so the menu closes with no command
			// sent.
			target = null;
			dismiss();
		} else if (index == 2) {
			target = null;
			dismiss();
		}
	}
}
