package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.menu.LaborDemolishMenu;
import com.quavezo.ruyudeshuiha.firm.Tower;
import pka.android.opengl.texture.Subtexture;

/**
 * Open the labor menu for the selected tower.
 * 
 *
 */
final class ShipButton extends SecondaryIconButton {
	/** The owner handler. */
	private HomeScreen owner;
	/**
	 * Construct.
	 * @param icon the icon
	 * @param owner the screen owner
	 */
	ShipButton(Subtexture icon, HomeScreen owner) {
		super(icon);
		this.owner = owner;
	}
	/** Requires the selected item. */
	@Override
	public final boolean isEnabled() {
		// Gates onClick, which reads the selected tower without a null check.
		return owner.selectedTower != null;
	}
	/** Open the labor menu. */
	@Override
	protected final void onClick() {
		Tower e = owner.selectedTower;
		// Target and buttons are set before show so the menu opens with this tower's options.
		LaborDemolishMenu.INSTANCE.target = e;
		LaborDemolishMenu.INSTANCE.buttons.invalidate();
		LaborDemolishMenu.INSTANCE.show();
	}
}
