package com.quavezo.ruyudeshuiha.game.view.stats;

import pka.android.opengl.texture.Subtexture;

/**
 * Request the selected item.
 * 
 *
 */
final class NavButtonRequest extends IconButton {
	/** The outer handler. */
	private HomeScreen owner;
	/**
	 * Construct.
	 * @param handler the outer handler
	 * @param icon the button icon
	 */
	NavButtonRequest(HomeScreen handler, Subtexture icon) {
		super(icon);
		owner = handler;
	}
	/** Check if the current state allows the case. */
	@Override
	public final boolean isEnabled() {
		// Enabled only with a tower selected and the screen's canRequest flag set, so onClick gets
		// a non-null tower.
		return owner.selectedTower != null && owner.canRequest;
	}
	/** Submit a request action for the selected tower. */
	@Override
	protected final void onClick() {
		// The request is built by the owner's actions and passed back to the owner for submission.
		owner.submit(owner.getActions().request(owner.selectedTower));
	}
}
