package com.quavezo.ruyudeshuiha.game.view.stats;

import pka.android.opengl.texture.Subtexture;

/** 
 * The side button that rotates the selected site.
 *
 */
final class DetailUpgradeButton extends SecondaryIconButton {
	/** The owner. */
	private ConstructionDetail detail;
	/**
	 * Construct.
	 * @param detail the owner
	 * @param icon the icon to display
	 */
	DetailUpgradeButton(ConstructionDetail detail, Subtexture icon) {
		super(icon);
		this.detail = detail;
	}
	/** Rotate the selected site. */
	@Override
	protected final void onClick() {
		// Goes through the menu, which stores the rotation and refreshes this detail in the same
		// call.
		detail.menu.cycleRotation();
	}
}
