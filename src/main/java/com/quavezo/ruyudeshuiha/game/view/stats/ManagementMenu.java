package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.ui.hud.widget.TileStrip;
import com.quavezo.ruyudeshuiha.ui.hud.widget.TitledPanel;
import com.quavezo.ruyudeshuiha.ui.layout.SplitLayout;
import pka.android.sprite.Sprite;
import pka.android.a.m.flow.BoxLayout;
import app.ui.texture.GameTextures;

/** 
 * Item management menu.
 * 
 *
 */
final class ManagementMenu extends SplitLayout {
	/** The action buttons. */
	private ActionBar actionBar;
	/** The maintenance indicator. */
	private TileStrip maintenanceButton = new MaintenanceButton(this, GameTextures.maintenanceTile);
	/** The maintenance tab. */
	private TitledPanel maintenanceTab = new MaintenanceTab(TextUtil.resources.getString(R.string.maintenance), maintenanceButton);
	/** The shield management handler. */
	ProductionStats shieldHandler = new ProductionStats();
	/** The shield management panel. */
	private TitledPanel shieldTab = new ShieldTab(this, TextUtil.resources.getString(R.string.shield), shieldHandler);
	/** The ammunition tab. */
	private TitledPanel ammoTab = new AmmoTab(this, TextUtil.resources.getString(R.string.ammo), new AmmoCounter(this, GameTextures.ammoTile));
	/** The owner view. */
	final HomeScreen owner;
	/** Layout of the tabs. */
	private BoxLayout tabGroup;
	/** Construct the menu with the owner home screen. */
	public ManagementMenu(HomeScreen owner) {
		this.owner = owner;
		// Built here rather than in a field initializer because it needs the owner screen.
		actionBar = new ActionBar(owner);
		// The tab order is maintenance, shield, then ammo, with a 4 px gap between them.
		BoxLayout tabs = new BoxLayout(false, new Sprite[] {
				maintenanceTab, shieldTab, ammoTab
		});
		tabs.gap = 4;
		tabGroup = tabs;
		// Title text and marker belong to the owner screen, so the owner must create them before
		// building this menu.
		setChildren(owner.titleText, owner.marker, tabGroup, actionBar);
	}
	/** Layout the tab children. */
	@Override public final void onSizeChanged(int oldWidth, int oldHeight) {
		super.onSizeChanged(oldWidth, oldHeight);
		// Re-laid out after the base class resizes so the tab row uses the new size.
		tabGroup.layoutChildren();
	}
	/** Layout the tab children. */
	@Override public final void activate() {
		super.activate();
		// Re-laid out on each activation too, since the selected tower decides whether the shield
		// and ammo tabs are visible and may have changed since.
		tabGroup.layoutChildren();
	}
}
