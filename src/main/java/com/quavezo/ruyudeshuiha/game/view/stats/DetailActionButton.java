package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.ui.hud.widget.MapGrid;

/** 
 * The selection handler for go back.
 * 
 *
 */
final class DetailActionButton extends MapGrid {
	/** The owner handler. */
	private ConstructionDetail handler;
	/**
	 * Construct.
	 * @param handler the owner handler
	 */
	DetailActionButton(ConstructionDetail handler) {
		this.handler = handler;
	}
	/** Hide the detail. */
	@Override
	protected final void onClick() {
		// Clicking the map preview acts like the OK button: it hides the detail, then flushes the
		// transport.
		handler.dismiss();
		GameClient.instance.transport.refresh();
	}
}
