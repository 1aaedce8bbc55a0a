/*
 * Abstract grid over sprite51 cells that shows visibleRows columns. It precomputes layout values
 * for subclasses: an icon position centered in the cell's left half, a label width, and a vertical
 * offset that centers the font's text.
 */
package com.quavezo.ruyudeshuiha.ui.hud.widget;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.game.commodity.Commodities;

import pka.android.opengl.texture.font.Font;
import pka.android.ui.widget.SelectionGrid;

public abstract class PagedList extends SelectionGrid {
    
    /** The page size. */
    private static int pageSize = 2;

    /** The number of columns. */
    private int visibleRows;

    protected int labelX, labelY, labelWidth, centerY;

    public static final Font font = GameTextures.pageAtlas4;

    /** Creates a new paged list. */
    public PagedList() {
        super(GameTextures.sprite51);

        visibleRows = 2;
        // A cell 100 wide with a 32-wide icon gives (50 - 32) / 2 = 9 pixels from the cell's left
        // edge.
        labelX      = (this.cellWidth / 2 - Commodities.all[0].icon.texX) / 2;
        labelY      = (this.cellHeight - Commodities.all[0].icon.texY) / 2;
        // With pageSize 2, the label is eight pixels narrower than the cell.
        labelWidth  = this.cellWidth - pageSize * 4;
        centerY     = (this.cellHeight - font.glyphs[0].height) / 2;
    }

    @Override
    protected int getColumns() {
        return this.visibleRows; 
    }
}
