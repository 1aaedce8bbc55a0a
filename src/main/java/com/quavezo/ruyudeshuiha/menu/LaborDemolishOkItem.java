/*
 * OK button for LaborDemolishMenu that acts only when the target is set and active2 is true.
 */
package com.quavezo.ruyudeshuiha.menu;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.firm.Building;
import com.quavezo.ruyudeshuiha.game.view.MapCamera;
import com.quavezo.ruyudeshuiha.ui.hud.widget.LabelButton;

final class LaborDemolishOkItem extends LabelButton {

	private LaborDemolishMenu owner;

	LaborDemolishOkItem(LaborDemolishMenu dialog, String label) {
		super(label);
		owner = dialog;
		setCellSizeAndGap(16, 70);
	}

	protected final void onClick() {
		if (owner.target != null && owner.target.active2) {
			MapCamera mapCamera = GameClient.instance.handler.objects;
			int key = owner.target.getKey();
			// The key packs two coordinates: the low 16 bits read as a signed short, and the bits
			// above them.
			mapCamera.moveTo((short)key, key >> 16);
			Building target = owner.target;
			GameClient.instance.frameState.onShortCommandB(target.aid);
		}
		// The dialog is dismissed whether or not a command was sent.
		owner.dismiss();
	}
}
