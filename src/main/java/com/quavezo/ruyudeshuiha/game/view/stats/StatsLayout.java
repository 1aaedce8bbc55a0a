/*
 * Menu side of the stats screen: a title, a grid of lab slots, a grid of commodity slots and a
 * back button. onSizeChanged stacks the title, the lab grid and the back button down the left
 * side, and places the commodity grid to the right of the lab grid at the same height.
 */
package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import pka.android.opengl.texture.Subtexture;
import pka.android.sprite.Sprite;
import pka.android.sprite.SpriteGroup;
import pka.android.ui.widget.IconButton;
import pka.android.ui.text.TextBlock;
import app.ui.texture.GameTextures;

final class StatsLayout extends SpriteGroup
{
	final StatsScreen	owner;

	private ItemGrid						inventoryGrid;
	private ItemGrid						firmsGrid;

	private IconButton					backButton;

	private TextBlock							titleLabel;

	public StatsLayout(StatsScreen owner)
	{
		this.owner = owner;
		// Despite the names, this grid holds the six lab slots, and firmsGrid holds the commodity
		// slots.
		inventoryGrid = new ItemGrid(owner, owner.resourceSlots);
		firmsGrid = new ItemGrid(owner, owner.firmSlots);
		Subtexture listIcon = GameTextures.listIcon;
		Subtexture chartIcon = GameTextures.chartIcon;
		titleLabel = new TextBlock(TextUtil.resources.getString(R.string.stats), PopupScreen.panelBackground);
		backButton = new BackButton(this, GameTextures.cellBackground);

		// Shifts every icon in the lab grid 50 pixels right and 60 pixels down within its cell.
		inventoryGrid.iconOffsetX = 3 + 47;
		inventoryGrid.iconOffsetY = 15 + 45;

		setChildren(new Sprite[] { titleLabel, inventoryGrid, firmsGrid, backButton });
		setSpacing(8 + 16);
	}

	@Override
	public void onSizeChanged(int newWidth, int newHeight)
	{
		titleLabel.setOffset(8, 8);
		// The grids start 8 pixels below the title's bottom edge.
		int gridY = titleLabel.offsetY + titleLabel.getHeight() + 8;
		inventoryGrid.setOffset(0, gridY);
		backButton.setOffset(0, inventoryGrid.offsetY + inventoryGrid.getHeight() + 8);
		// Uses the lab grid's offset and width, so it has to come after that grid is placed.
		firmsGrid.setOffset(inventoryGrid.offsetX + inventoryGrid.getWidth() + 8, gridY);
		layout();
		// The given height is stored after layout() runs.
		height = newHeight;
	}
}
