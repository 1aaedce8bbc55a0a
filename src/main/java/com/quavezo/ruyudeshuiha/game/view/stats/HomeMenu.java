package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.game.view.ThemeColors;
import com.quavezo.ruyudeshuiha.ui.hud.widget.SelectableItem;
import pka.android.sprite.ImageSprite;
import pka.android.sprite.SpriteGroup;
import pka.android.a.m.layout.BaseComponent;
import pka.android.ui.widget.IconButton;
import pka.android.ui.text.TextBlock;
import app.ui.texture.GameTextures;

/**
 * The generic control layouts.
 *
 */
final class HomeMenu extends SpriteGroup {
	/** The owner menu. */
	final HomeScreen owner;
	/** The selected item type. */
	private SelectableItem inner = new FirmTypeSource(this);
	/**
	 * The selected firm icon.
	 */
	private ImageSprite info = new FirmInfoRow(this, GameTextures.gridCell);
	/**
	 * The button to switch the outer view of the home screen.
	 */
	private IconButton button = new FirmIconButton(this, GameTextures.homeButtonIcon);
	/** The home icon. */
	private BaseComponent icon = new HomeIcon(this, ThemeColors.iconTools);
	/** Label of the icon. */
	private TextBlock home = new TextBlock(TextUtil.resources.getString(R.string.home), PopupScreen.panelBorder);
	/** Label of the info. */
	private TextBlock shipName = new TextBlock(TextUtil.resources.getString(R.string.cargo), PopupScreen.panelBorder);
	/**
	 * Constructor. 
	 */
	public HomeMenu(HomeScreen owner) {
		this.owner = owner;
		// Children are set before positioning. Each offset below reads the one placed before it,
		// so these steps must keep their order.
		setChildren(icon, home, info, shipName, button, inner);
		icon.setOffset(0, 0);
		// Home label and info row stack 4 px right of the icon. The cargo label and button stack 4
		// px right of the info row.
		int homeX = icon.offsetX + icon.getWidth() + 4;
		home.setOffset(homeX, 0);
		info.setOffset(homeX, home.offsetY + home.getHeight());
		int cargoX = info.offsetX + info.getWidth() + 4;
		shipName.setOffset(cargoX, 0);
		button.setOffset(cargoX, shipName.offsetY + shipName.getHeight());
		// The inner item goes 8 px below the icon, across the full width.
		inner.setOffset(0, icon.offsetY + icon.getHeight() + 8);
		layout();
	}
}
