/*
 * Base grid with two-pixel spacing whose cells use sprite48, precomputing offsets that center a
 * commodity icon inside a cell.
 */
package com.quavezo.ruyudeshuiha.ui.hud.widget;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.game.commodity.Commodities;

import pka.android.ui.widget.SelectionGrid;

public abstract class GridBase extends SelectionGrid {

    protected int offsetX3, offsetY3;

    public GridBase() {
        super(GameTextures.sprite48);
        spacing  = 2;
        // Uses the first commodity's icon size for all of them; a cell 40 wide and an icon 32 wide
        // give 4.
        offsetX3 = (GameTextures.sprite48.texX - Commodities.all[0].icon.texX) / 2;
        offsetY3 = (GameTextures.sprite48.texY - Commodities.all[0].icon.texY) / 2;
    }
}
