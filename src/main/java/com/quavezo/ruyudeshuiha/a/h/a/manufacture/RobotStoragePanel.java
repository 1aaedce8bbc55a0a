/*
 * Robot storage page for a building accepted by setBuilding: each render counts the building's
 * staff per robot type into idle and busy tallies, draws a two-column grid of the six types with
 * their idle counts, and writes the number of free staff places beneath it. Clicking a cell opens
 * a shared UnitListMenu for that type.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.remote.message.PacketWriter;
import com.quavezo.ruyudeshuiha.model.worker.LabInfo;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.menu.UnitListMenu;
import com.quavezo.ruyudeshuiha.ui.hud.widget.PagedList;
import com.quavezo.ruyudeshuiha.firm.Firm;
import com.quavezo.ruyudeshuiha.firm.Tower;
import pka.android.draw.DrawPipe;
import pka.android.sprite.Sprite;
import app.net.message.NoOpListener;

import java.util.Arrays;

public final class RobotStoragePanel extends PagedList implements ActionHost
{
    private static final String FREE_PLACES_LABEL;

    static
    {
        FREE_PLACES_LABEL = TextUtil.resources.getString(
                R.string.staffsum_free_robot_places);
    }

    private UnitListMenu slotDrawer = new UnitListMenu();

    private Firm storage;

    /**
     * Indexed by Tower.type2, so every robotType must be 0..5; both arrays are rebuilt
     * on each render.
     */
    private short[] freeCounts = new short[6];
    private short[] busyCounts = new short[6];

    private int columnCount = 2;

    private int originX;
    private int originY;

    private NoOpListener listener = new DefaultStorageListener();

    private int iconOffset;

    public RobotStoragePanel()
    {
        spacing = 6;

        originX = cellIcon.width / 4 - 5;
        originY = cellIcon.height / 2 + 13;
    }

    @Override
    protected final int getColumns()
    {
        return 2;
    }

    @Override
    protected final int getRows()
    {
        // Fixed at 6 types: 6 / 2 + 0 = 3 rows. getColumns returns the literal 2, so columnCount
        // has to stay 2 for rows and slot numbers to match the grid.
        return (6 / columnCount) + (6 % columnCount != 0 ? 1 : 0);
    }

    @Override
    protected final boolean isCellEnabled(int x, int y)
    {
        return true;
    }

    @Override
    protected final void onCellClick(int x, int y)
    {
        byte slot;

        slot = slotIndex(x, y);

        slotDrawer.firm = storage;
        slotDrawer.type = slot;
        slotDrawer.title = LabInfo.LAB_NAMES[slot];

        // Fields are set before update and show so both see the clicked type.
        slotDrawer.update();
        slotDrawer.show();
    }

    @Override
    public final boolean isVisible()
    {
        return storage != null;
    }

    @Override
    public final CharSequence getText()
    {
        return TextUtil.resources.getText(R.string.storage_robot);
    }

    @Override
    public final Sprite getWidget()
    {
        return this;
    }

    @Override
    public final int getHeight()
    {
        // The extra glyph height plus 10 makes room for the free-places line render draws below
        // the grid.
        return super.getHeight() + pageFont.glyphs[0].height + 10;
    }

    @Override
    public final void render(DrawPipe draw)
    {
        Firm firm;

        firm = storage;

        // Without a building or staff list nothing is drawn, not even the grid.
        if (firm != null && firm.staff != null)
        {
            int x, y, freeCount, color;

            // Tallies are rebuilt every frame before super.render draws the grid.
            Arrays.fill(freeCounts, (short) 0);
            Arrays.fill(busyCounts, (short) 0);

            // count idle and busy robots per robot type
            if (firm.staff != null)
            {
                // Only the first size() entries are members; the rest of the array is the capacity
                // counted as free places below.
                Tower[] members = (Tower[]) firm.staff.items;

                for (int i = 0; i < firm.staff.size(); i++)
                {
                    Tower member = members[i];

                    if (member.isEmployerTarget())
                    {
                        freeCounts[member.type2]++;
                    }
                    else
                    {
                        busyCounts[member.type2]++;
                    }
                }
            }

            super.render(draw);

            y = offsetY + super.getHeight() + 10;

            // E.g. an array of 8 with 5 members gives 3 free places in white; 8 members give 0,
            // drawn red.
            freeCount = firm.staff.items.length - firm.staff.size();

            color = freeCount > 0 ? 0xFFFFFFFF : 0xFFFF0000;

            // drawString's returned x plus 10 places the number after the label.
            x = pageFont.drawString(draw, offsetX + 5, y, FREE_PLACES_LABEL, color) + 10;
            pageFont.drawInt(draw, x, y, freeCount, color);
        }
    }

    @Override
    protected final void drawCell(DrawPipe draw, int x, int y, int offX, int offY, int w,
            int h)
    {
        byte slot;

        slot = slotIndex(x, y);

        if (slot != -1)
        {
            draw.addSubtexture(LabInfo.LAB_SPRITES[slot][iconOffset], originX + offX,
                    originY + offY, 0xFFFFFFFF);

            x = offX + labelWidth;
            y = offY + centerY;

            // The number is the idle tally from the last render, right-aligned labelWidth from the
            // cell's left.
            font.drawIntRightAligned(draw, x, y, freeCounts[slot], 1, 0xFFFFFFFF);
        }
    }

    @Override
    public final void setBuilding(Firm firm)
    {
        // Non-matching firms hide the page, though the icon offset below is still computed from
        // firm.type.
        storage = firm.isPrimaryMatch() ? firm : null;

        iconOffset = (GameClient.instance.simulation.tileSlots[firm.type].type - 1) << 4;
        iconOffset += 8;
    }

    @Override
    public final PacketWriter getListener()
    {
        return listener;
    }

    private byte slotIndex(int x, int y)
    {
        byte index;

        // E.g. column 1, row 2 gives 5; column 0, row 3 gives 6 and so -1.
        index = (byte) (x + y * columnCount);

        if (index >= 6)
        {
            index = -1;
        }

        return index;
    }
}
