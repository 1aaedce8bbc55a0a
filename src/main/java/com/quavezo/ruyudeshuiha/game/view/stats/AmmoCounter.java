package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.ui.hud.widget.TileStrip;
import pka.android.opengl.texture.Subtexture;

/** 
 * The indication of ammunition level.
 * 
 *
 */
final class AmmoCounter extends TileStrip {
	/** The outer handler. */
	private ManagementMenu menu;
	/**
	 * Construct.
	 * @param menu the outer menu
	 * @param icon the tile icon
	 */
	AmmoCounter(ManagementMenu menu, Subtexture icon) {
		// Five tiles, filled up to the selected tower's variant. The tower is read without a null
		// check.
		super(icon);
		this.menu = menu;
	}
	/** @return 5. */
	@Override
	public final int getCount() { return 5; }
	/** @return the variant. */
	@Override
	public final int getSelectedCount() { return menu.owner.selectedTower.variant; }
}
