package com.quavezo.ruyudeshuiha.game.view.stats;

import pka.android.opengl.texture.Subtexture;

/** 
 * Select the requested item in map.
 * 
 *
 */
final class NavButtonSelect extends IconButton {
	/** The outer handler. */
	private HomeScreen owner;
	/**
	 * Construct.
	 * @param handler the outer handler
	 * @param icon the button icon
	 */
	NavButtonSelect(HomeScreen handler, Subtexture icon) {
		super(icon);
		this.owner = handler;
	}
	/** Check if the current state allows the case. */
	@Override
	public final boolean isEnabled() {
		// Enabled only with a tower selected and canSelect set, so onClick gets a non-null tower.
		return owner.selectedTower != null && owner.canSelect;
	}
	/** Send a select command. */
	@Override
	protected final void onClick() {
		// The select action is built by the owner's actions and submitted through the owner.
		owner.submit(owner.getActions().select(owner.selectedTower));
	}
}
