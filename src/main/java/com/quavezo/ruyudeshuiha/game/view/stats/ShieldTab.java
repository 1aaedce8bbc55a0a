package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.help.tooltip.TooltipRegistry;
import com.quavezo.ruyudeshuiha.ui.hud.widget.TitledPanel;
import pka.android.sprite.Sprite;

/** 
 * The shield panel.
 * 
 *
 */
final class ShieldTab extends TitledPanel {
	/** The outer handler. */
	private ManagementMenu menu;
	/** 
	 * Construct with the specified title and content.
	 * @param menu the outer menu
	 * @param title the title text
	 * @param content the content child
	 */
	ShieldTab(ManagementMenu menu, String title, Sprite content) {
		super(title, content);
		this.menu = menu;
	}
	/** Open the tooltip.  */
	@Override
	protected final void onClick() {
		// Opens the shield help tooltip; no tower state is read.
		TooltipRegistry.shieldItem.show();
	}
	/* @return true if the panel is to be rendered. */
	@Override
	public final boolean isVisible() {
		// Shown only for a selected tower whose type2 is 5, the same test AmmoTab and CargoButton
		// use. The null check must stay first.
		return menu.owner.selectedTower != null
		&& (menu.owner.selectedTower.type2 == 5);
	}
}
