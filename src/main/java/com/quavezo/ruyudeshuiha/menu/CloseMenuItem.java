/*
 * Button that dismisses its owning ExitMenu when clicked; ExitMenu uses it as the continue choice.
 */
package com.quavezo.ruyudeshuiha.menu;

import com.quavezo.ruyudeshuiha.ui.hud.widget.LabelButton;

final class CloseMenuItem extends LabelButton {

	private ExitMenu owner;

	CloseMenuItem(ExitMenu owner, String label) {
		super(label);
		this.owner = owner;
	}

	protected final void onClick() {
		owner.dismiss();
	}
}
