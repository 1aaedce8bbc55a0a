package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.help.tooltip.TooltipRegistry;
import com.quavezo.ruyudeshuiha.ui.hud.widget.TitledPanel;
import pka.android.sprite.Sprite;

/** 
 * The maintenance panel.
 * 
 *
 */
final class MaintenanceTab extends TitledPanel {
	/** 
	 * Construct with the specified title and content.
	 * @param title the title text
	 * @param content the content child
	 */
	MaintenanceTab(String title, Sprite content) {
		super(title, content);
	}
	/** Open the tooltip.  */
	@Override
	protected final void onClick() {
		// Opens the maintenance help tooltip. No tower state is read, so this works with nothing
		// selected.
		TooltipRegistry.maintenanceItem.show();
	}
}
