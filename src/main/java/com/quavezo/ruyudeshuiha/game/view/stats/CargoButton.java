package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.firm.Tower;
import pka.android.opengl.texture.Subtexture;

/** 
 * Open the cargo of the selected tower.
 * 
 *
 */
final class CargoButton extends SecondaryIconButton {
	/** The screen owner. */
	private HomeScreen owner;
	/**
	 * Construct.
	 * @param icon the button icon
	 * @param owner the screen owner
	 */
	CargoButton(Subtexture icon, HomeScreen owner) {
		super(icon);
		this.owner = owner;
	}
	/** Requires a selected tower of type 5 with status code 10. */
	@Override
	public final boolean isEnabled() {
		// The null check comes first; type2 must be 5 and its status code must be 10.
		return owner.selectedTower != null && owner.selectedTower.type2 == 5
		&& owner.selectedTower.statusCode == 10;
	}
	/** Open the cargo. */
	@Override
	protected final void onClick() {
		Tower e = owner.selectedTower;
		// Opens the cargo by the selected tower's id.
		GameClient.instance.frameState.onShortD(owner.selectedTower.aid);
	}
}
