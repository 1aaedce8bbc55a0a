/*
 * Grid of level cells, three columns wide, filled row by row from the level list loaded when the
 * grid is built. Each cell draws a panel with the level's prefix and name, dimmed and overlaid
 * with a centred icon while locked. A level is unlocked when its levelId is at most
 * settings.levels[0]. Only unlocked cells are enabled, and a click hands the cell's LevelInfo to
 * the subclass through onLevelSelected.
 */
package com.quavezo.ruyudeshuiha;

import app.ui.texture.GameTextures;
import app.ui.texture.MenuTextures;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.c.level.LevelInfo;
import com.quavezo.ruyudeshuiha.c.level.LevelList;
import com.quavezo.ruyudeshuiha.c.level.LevelLoader;

import pka.android.draw.DrawPipe;
import pka.android.ui.widget.SelectionGrid;
import pka.android.opengl.texture.NinePatch;
import pka.android.opengl.texture.Subtexture;

public abstract class LevelGridBase extends SelectionGrid {

    private static NinePatch panelTexture = new NinePatch(MenuTextures.digitTiles);
    private LevelList levelList = LevelLoader.loadLevelList();
    private int columns = 3;

    public LevelGridBase() {
        super(180, 75, 4);
    }

    private LevelInfo getLevelAt(int column, int row) {
        // Row-major index: column 1, row 2 gives 2 * 3 + 1 = 7; indexes past the list give null
        // for the unfilled cells of the last row.
        int index = row * columns + column;
        return (index >= levelList.levels.length) ?
            null : levelList.levels[index];
    }

    @Override
    protected final int getColumns() {
        return columns;
    }

    @Override
    protected final int getRows() {
        // Rounds up: 7 levels give 1 + 6 / 3 = 3 rows, and an empty list gives 1 + (-1) / 3 = 1
        // row.
        return 1 + (levelList.levels.length - 1) / columns;
    }

    @Override
    protected final void drawCell(DrawPipe batch, int col, int row,
        int left, int top, int width, int height) {
        LevelInfo rec = getLevelAt(col, row);
        if (rec != null) {
            panelTexture.draw(batch, left, top, width, height, -1);
            boolean unlocked = isUnlocked(rec);
            int textX = left + 10;
            // Same colour for the prefix, but locked levels use alpha 0x30 instead of 0xC0.
            int color = unlocked ? 0xC0A0A090 : 0x30A0A090;
            GameTextures.pageAtlas1.drawString(batch, textX, top + 10, rec.prefix, color);
            GameTextures.pageAtlas1.drawString(batch, textX, top + 40, rec.levelName,
                unlocked ? 0xFFFFFFFF : 0xFFAAAAAA);
            if (!unlocked) {
                panelTexture.draw(batch, left, top, 180, 75,
                    0x60202020);
                Subtexture titleTex = MenuTextures.titleTexture;
                // texX and texY serve as the icon's size to centre it in the 180 by 75 cell.
                batch.addSubtexture(MenuTextures.titleTexture,
                    left + ((180 - titleTex.texX) / 2),
                    top + ((75 - titleTex.texY) / 2),
                    -1);
            }
        }
    }

    @Override
    protected final void onCellClick(int col, int row) {
        onLevelSelected(getLevelAt(col, row));
    }

    @Override
    protected final boolean isCellEnabled(int col, int row) {
        return isUnlocked(getLevelAt(col, row));
    }

    protected abstract void onLevelSelected(LevelInfo level);

    private static boolean isUnlocked(LevelInfo level) {
        // A null level, as for cells past the end of the list, counts as locked, which also
        // disables those cells.
        return (level != null)
            && (level.levelId <= GameClient.instance.settings.levels[0]);
    }
}
