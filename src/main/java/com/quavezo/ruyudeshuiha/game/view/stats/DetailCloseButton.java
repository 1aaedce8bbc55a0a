package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.ui.hud.widget.LabelButton;

/** 
 * The create construction button.
 *
 */
final class DetailCloseButton extends LabelButton {
	/** The owner detail. */
	private ConstructionDetail detail;
	/** Construct the OK button with the given label. */
	DetailCloseButton(ConstructionDetail detail, String title) {
		super(title);
		this.detail = detail;
		// Square 22 by 22; notifyChanged follows so the new size is applied.
		setCellSize(22);
		notifyChanged();
	}
	/** Hide the menu. */
	@Override
	protected final void onClick() {
		// Hides the detail, then flushes the client transport so anything queued is sent now.
		detail.dismiss();
		GameClient.instance.transport.refresh();
	}
}
