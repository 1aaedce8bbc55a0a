/*
 * Draws a two-by-two grid of save slots, each showing its number, its label and how long ago it
 * was last played, or an empty marker when it has no record. Strings, frame and fonts are loaded
 * once and shared by all instances. Drawing and clicking both use row times two plus column as the
 * slot index, so slots needs at least four entries before the grid is drawn or clicked. Subclasses
 * react to picks through onSlotSelected.
 */
package com.quavezo.ruyudeshuiha.ui.savegame;

import app.ui.texture.GameTextures;
import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.tiles.Record;
import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.NinePatch;
import pka.android.opengl.texture.font.Font;
import pka.android.ui.widget.SelectionGrid;

public class PlaytimeList extends SelectionGrid {
    private static final String daysText;
    private static final String hoursText;
    private static final String minutesText;
    private static final String lastPlayedText;
    private static final String emptyText;

    private static NinePatch slotFrame;
    private static Font smallFont;
    private static Font textFont;
    public Record[] slots;

    static {
        daysText = TextUtil.resources.getString(R.string.days);
        hoursText = TextUtil.resources.getString(R.string.hours);
        minutesText = TextUtil.resources.getString(R.string.minutes);
        lastPlayedText = TextUtil.resources.getString(R.string.last_played);
        TextUtil.resources.getString(R.string.level);
        emptyText = TextUtil.resources.getString(R.string.empty);
        slotFrame = new NinePatch(GameTextures.sprite69);
        smallFont = GameTextures.pageAtlas1;
        textFont = GameTextures.pageAtlas4;
    }

    public PlaytimeList() {
        super(300, 100, 6);
    }

    @Override
    protected final void onCellClick(int x, int y) {
        // Two slots per row
        int i = (y << 1) + x;
        onSlotSelected(i, slots[i]);
    }

    /**
     * Hook for subclasses that does nothing here; save is null for an empty slot.
     */
    protected void onSlotSelected(int slot, Record save) {}

    @Override
    protected boolean isCellEnabled(int x, int y) {
        // Every cell accepts clicks, empty or not.
        return true;
    }

    @Override
    protected final void drawCell(DrawPipe output, int x, int y, int cellX, int cellY, int cellWidth, int cellHeight) {
        // Example: column 1 of row 1 gives index 3, which is drawn as slot number 4.
        int i = x + (y << 1);
        slotFrame.draw(output, cellX, cellY, cellWidth, cellHeight, 0xff888888);
        // The slot number, counted from one, is drawn faintly in the top-left corner.
        textFont.drawInt(output, cellX + 8, cellY + 8, i + 1, 0x60606060);
        Record save = slots[i];
        if (save == null) {
            // An empty slot shows only the centered empty text.
            smallFont.drawCenteredVertically(output, cellWidth / 2 + cellX, cellHeight / 2 + cellY, emptyText);
        } else {
            if (save.enabled) {
                // An enabled save gets an icon near the top right, placed using the texture's
                // texX.
                output.addSubtexture(GameTextures.sprite178, cellX + cellWidth - GameTextures.sprite178.texX - 10, cellY + 10, ~0);
            }
            int textPositionX = cellX + 30;
            int textPositionY = cellY + 10;
            smallFont.drawString(output, textPositionX, textPositionY, save.label, ~0);
            // Lines advance by the height of the font's first glyph.
            textPositionY += smallFont.glyphs[0].height;
            smallFont.drawString(output, textPositionX, textPositionY, lastPlayedText, ~0);
            // The elapsed-time line is indented 10 pixels under the last-played caption.
            textPositionX += 10;
            textPositionY += smallFont.glyphs[0].height;
            long timePassed = System.currentTimeMillis();
            // Whole hours since the save's timestamp, rounded down.
            int hours = (int) ((timePassed - save.timestamp) / 3600000L);
            // Under 2 hours the line shows minutes, under 48 it shows hours, and otherwise days.
            // Example: 30 hours elapsed shows 30 hours.
            if (hours < 2) {
                int minutes = (int) ((timePassed - save.timestamp) / 60000L);
                // drawInt returns the x just after the number, so the unit word follows it after a
                // 10-pixel space.
                textPositionX = smallFont.drawInt(output, textPositionX, textPositionY, minutes, ~0) + 10;
                smallFont.drawString(output, textPositionX, textPositionY, minutesText, ~0);
            } else if (hours < 48) {
                textPositionX = smallFont.drawInt(output, textPositionX, textPositionY, hours, ~0) + 10;
                smallFont.drawString(output, textPositionX, textPositionY, hoursText, ~0);
            } else {
                // Days round down: 71 hours gives 2.
                int days = hours / 24;
                textPositionX = smallFont.drawInt(output, textPositionX, textPositionY, days, ~0) + 10;
                smallFont.drawString(output, textPositionX, textPositionY, daysText, ~0);
            }
        }
    }

    @Override
    protected final int getRows() {
        // Rows and columns are both fixed at two, which matches the shift by one in the index
        // math.
        return 2;
    }

    @Override
    protected final int getColumns() {
        return 2;
    }
}
