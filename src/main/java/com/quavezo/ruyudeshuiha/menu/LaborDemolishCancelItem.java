/*
 * Back button for LaborDemolishMenu, sized with setCellSizeAndGap(16, 70) like the OK item, that
 * only dismisses the dialog.
 */
package com.quavezo.ruyudeshuiha.menu;

import com.quavezo.ruyudeshuiha.ui.hud.widget.LabelButton;

final class LaborDemolishCancelItem extends LabelButton {

	private LaborDemolishMenu owner;

	LaborDemolishCancelItem(LaborDemolishMenu dialog, String label) {
		super(label);
		owner = dialog;
		setCellSizeAndGap(16, 70);
	}

	protected final void onClick() {
		owner.dismiss();
	}
}
