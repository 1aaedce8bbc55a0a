package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.game.view.menu.DialogPanel;
import com.quavezo.ruyudeshuiha.ui.hud.widget.FramedPanel;
import com.quavezo.ruyudeshuiha.ui.hud.widget.ItemSlotGrid;
import com.quavezo.ruyudeshuiha.ui.hud.widget.LabelButton;
import com.quavezo.ruyudeshuiha.ui.hud.widget.MapGrid;
import com.quavezo.ruyudeshuiha.ui.hud.widget.TextLabel;
import com.quavezo.ruyudeshuiha.market.registry.TypeDescriptor;
import pka.android.sprite.SpriteGroup;
import pka.android.ui.text.TextBlock;
import app.ui.texture.GameTextures;

/** 
 * The construction details.
 *
 */
final class ConstructionDetail extends DialogPanel {
	/** The owner menu. */
	final ConstructionMenu menu;
	/** The basic layout. */
	private SpriteGroup layout = new SpriteGroup();
	/** Material cost. */
	private TextBlock mats = new TextBlock(ConstructionMenu.materialsLabel, GameTextures.smallFont);
	/** The material amount. */
	private ItemSlotGrid stats = new ItemSlotGrid();
	/** The name of the selection item. */
	private TextLabel name = new TextLabel("", 400);
	/** The OK button handler. */
	private LabelButton ok = new DetailCloseButton(this, ConstructionMenu.createLabel);
	/** The rotate button. */
	private SecondaryIconButton special = new DetailUpgradeButton(this, GameTextures.rotateIcon);
	/** The map preview of the selected site. */
	private MapGrid delegate = new DetailActionButton(this);
	/** Icon fed to the title bar. */
	private FramedPanel icon = new FramedPanel(delegate, com.quavezo.ruyudeshuiha.game.view.ThemeColors.iconTools);
	/**
	 * Construct.
	 */
	public ConstructionDetail(ConstructionMenu menu) {
		super(null, null);
		this.menu = menu;
		layout.setChildren(icon, mats, stats, name, special, ok);
		icon.setSize(200, 300);
		setContent(layout);
	}
	/** Refresh the view for the selected site. */
	public final void refresh() {
		// Expects menu.selected to be set, since every step below reads it.
		name.text = menu.selected.description;
		name.layoutText();
		stats.setSlots(menu.selected);
		// The preview takes the current rotation and site on every refresh; cycleRotation relies
		// on this to redraw.
		delegate.direction = menu.rotation;
		delegate.board = menu.selected;
		title = menu.selected.name;
		icon.setVisibility(TypeDescriptor.floatToArgb(0.8F));
		icon.setZoom(0.45F);
		// The text column starts 8 px right of the icon. Materials sit at y 218 or lower: a
		// description 230 px tall pushes them to 0 + 230 + 4 = 234.
		int x = icon.getWidth() + 8;
		name.setOffset(x, 0);
		mats.setOffset(x, Math.max(218, name.offsetY + name.getHeight() + 4));
		stats.setOffset(x, mats.offsetY + mats.getHeight() + 4);
		// Buttons go 8 px below the taller of the icon and the materials grid. For example, an
		// icon bottom of 135 and a stats bottom of 300 give y 308.
		int y = Math.max(icon.offsetY + icon.getHeight(), stats.offsetY + stats.getHeight()) + 8;
		ok.setOffsetY(y);
		special.setOffset(0, y);
		layout.layout();
		// Centring needs the group's width, so it comes after layout().
		ok.offsetX = (layout.getWidth() - ok.getWidth()) / 2;
	}
}
