package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import app.ui.texture.GameTextures;
import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.model.worker.LabInfo;
import com.quavezo.ruyudeshuiha.engine.server.AnimationTimer;
import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.font.Font;
import pka.android.draw.DrawPipe;
import pka.android.ui.widget.SelectionGrid;

/**
 * Two-column grid for the robot production page: each cell draws a robot type's sprite and either
 * a loading frame or its ordered quantity from the panel, and a click opens the panel's RobotMenu
 * for that type with its title, icon and remove option set.
 */
final class ProduceListView extends SelectionGrid
{
    private ProduceRobotPanel panel;

    private int columnCount = 2;
    private int iconX;
    private int iconY;
    private int textOffsetX;
    private int textOffsetY;

    public ProduceListView(ProduceRobotPanel window)
    {
        super(GameTextures.robotCellBackground);
        this.panel = window;

        textOffsetX = -96;
        spacing = 2;

        iconX = cellIcon.width / 4 - 5;
        iconY = cellIcon.height / 2 + 8;

        // Vertical offset that centres the count font's glyph height within a cell.
        textOffsetY = (this.cellHeight - GameTextures.countFont.glyphs[0].height)
                / 2;
    }

    @Override
    protected final int getColumns()
    {
        return columnCount;
    }

    @Override
    protected final int getRows()
    {
        // With 6 quantities this gives (6 + 1) / 2 = 3 rows; an odd count rounds up.
        return (panel.quantities.length + 1) / columnCount;
    }

    @Override
    protected final void drawCell(DrawPipe draw, int i, int j, int posX, int posY,
            int w, int h)
    {
        // Cells are numbered row by row: column i, row j gives j * 2 + i.
        int index = j * columnCount + i;

        if (index != -1)
        {
            byte quantity;

            quantity = panel.quantities[index];

            draw.addSubtexture(LabInfo.LAB_SPRITES[index][panel.iconOffset],
                    iconX + posX, iconY + posY, 0xFFFFFFFF);

            // -1 is the value setBuilding fills in before the server's quantity arrives.
            if (quantity == -1)
            {
                draw.addSubtexture(AnimationTimer.pickFrame(
                        GameTextures.loadingFrames), posX, posY,
                        0xFFFFFFFF);
            }
            else
            {
                Font font = GameTextures.countFont;

                posY += textOffsetY;

                // right edge that centres the number in a 60 pixel box
                posX = (font.measureInt(quantity, 1) + 60) / 2 + (posX + 38);

                // With a measured width of 10 the right edge is posX + 73, so the digits span posX
                // + 63 to posX + 73, centred in the box from posX + 38 to posX + 98.
                font.drawIntRightAligned(draw, posX, posY, quantity, 1, 0xFFFFFFFF);
            }
        }
    }

    @Override
    protected final void onCellClick(int x, int y)
    {
        RobotMenu model;
        Subtexture icon;

        model = panel.listView;
        int index = x + columnCount * y;
        model.robotIndex = (byte) (index);
        // Removing is offered only for a nonzero quantity.
        model.removeItem.enabled = model.owner.quantities[index] != 0;

        icon = LabInfo.BUILDING_TEXTURES[index];

        model.title = TextUtil.formatString(R.string.agentmanufacture_howmany,
                new CharSequence[] {LabInfo.LAB_NAMES[index]});
        model.icon = icon;
        model.show();
    }

}
