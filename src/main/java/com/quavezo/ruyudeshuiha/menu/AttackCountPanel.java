/*
 * A single shared instance, with a private constructor, whose public fields are filled by the
 * caller. setSelected records the choice and renames the confirm button; reset returns to no
 * choice and repacks the window.
 */
package com.quavezo.ruyudeshuiha.menu;

import app.ui.texture.GameTextures;
import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.ui.hud.widget.VerticalList;
import pka.android.sprite.Sprite;

/**
 * The attack's count choice, opened by the attack tool on a marked tile: one robot cell per unit
 * that can go from there, the chosen count lit, and a button that sends the attack.
 */
public final class AttackCountPanel extends IconButton {
	public static final AttackCountPanel instance = new AttackCountPanel();

	/** The tile the attack goes from. */
	public int tile;
	/** How many units can go, and how many are chosen; 0 means none chosen yet. */
	public int count, selected;
	/** The robot picture the cells show. */
	public int iconIndex;
	final Sprite countView = new ItemGrid(this);
	final ConfirmItem button = new ConfirmItem(this);

	private AttackCountPanel() {
		super(GameTextures.attackIcon, TextUtil.resources.getString(R.string.attack));
		setContent(new VerticalList(countView, button));
	}

	/** Chooses n units (n counts from 1). */
	public final void setSelected(int n) {
		selected = n;
		// Example: n 3 labels the button with the attack string, a space and 3.
		button.setText(TextUtil.resources.getString(R.string.attack) + " " + n);
	}

	/** Clears the choice for a newly armed tile. */
	public final void reset() {
		selected = 0;
		// refresh repacks the window, and recentres it if an overlay shows it.
		refresh();
	}
}
