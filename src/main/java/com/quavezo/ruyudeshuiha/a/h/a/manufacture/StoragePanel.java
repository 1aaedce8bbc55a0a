/*
 * Storage page listing every commodity in two columns with its stored amount and any nonzero
 * priority. setBuilding clears loaded, StoragePanelListener fills amounts and priorities and sets
 * loaded on the last commodity, and until then each cell shows a loading frame. Clicking a
 * commodity opens the shared StoragePriorityList, whose options send a new priority for it.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import app.ui.texture.GameTextures;
import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.remote.message.PacketWriter;
import com.quavezo.ruyudeshuiha.engine.server.AnimationTimer;
import com.quavezo.ruyudeshuiha.help.tooltip.TooltipRegistry;
import com.quavezo.ruyudeshuiha.ui.hud.widget.PagedList;
import com.quavezo.ruyudeshuiha.firm.Firm;
import pka.android.draw.DrawPipe;
import pka.android.sprite.Sprite;
import app.net.message.NoOpListener;

final class StoragePanel extends PagedList implements ActionHost
{
    /**
     * Single picker reused for every cell; onCellClick retargets it.
     */
    private StoragePriorityList binPicker = new StoragePriorityList(this);

    Firm storage;

    private int columnCount = 2;

    /**
     * Both arrays are indexed by commodity and written by StoragePanelListener.
     */
    public short[] amounts = new short[Commodities.count];
    public byte[] itemPriorities = new byte[Commodities.count];

    boolean loaded;

    private NoOpListener loadListener = new StoragePanelListener(this);

    public StoragePanel()
    {
        spacing = 6;
    }

    @Override
    public final boolean isVisible()
    {
        return storage != null;
    }

    @Override
    public final CharSequence getText()
    {
        return TextUtil.resources.getText(R.string.storage);
    }

    @Override
    public final Sprite getWidget()
    {
        return this;
    }

    @Override
    protected final int getColumns()
    {
        return columnCount;
    }

    @Override
    protected final int getRows()
    {
        // Rounds up: 7 commodities give 6 / 2 + 1 = 4 rows; there are no rows without a building.
        return storage == null ? 0 : ((Commodities.count - 1) / columnCount) + 1;
    }

    @Override
    protected final boolean isCellEnabled(int x, int y)
    {
        // Only the padding cell after an odd last commodity is disabled.
        return slotIndex(x, y) != -1;
    }

    @Override
    protected final void onCellClick(int x, int y)
    {
        byte slot;
        StoragePriorityList picker;

        slot = slotIndex(x, y);

        if (slot != -1)
        {
            picker = binPicker;
            // The picker's priority field carries the commodity slot, which PriorityOption passes
            // to setPriority.
            picker.priority = slot;
            picker.title = picker.label;
            picker.icon = Commodities.all[slot].icon;

            // The picker's first menu entry becomes this commodity's tooltip item.
            picker.actionButton.setFirstItem(TooltipRegistry.commodityItems[slot]);
            binPicker.show();
        }
    }

    private byte slotIndex(int x, int y)
    {
        byte index;

        // E.g. column 1, row 3 gives 7, which becomes -1 when there are 7 commodities.
        index = (byte) (x + y * columnCount);

        if (index >= Commodities.count)
        {
            index = -1;
        }

        return index;
    }

    @Override
    protected final void drawCell(DrawPipe draw, int x, int y, int offX, int offY, int w,
            int h)
    {
        byte slot, priority;
        short amount;

        if (loaded)
        {
            slot = slotIndex(x, y);

            if (slot != -1)
            {
                priority = itemPriorities[slot];

                // priority -1..1 maps to icons 1..3
                if (priority != 0)
                {
                    draw.addSubtexture(GameTextures.priorityIcons[priority + 2],
                            offX + 48, offY + 4, 0xFFFFFFFF);
                }

                draw.addSubtexture(Commodities.all[slot].icon,
                        offX + labelX, offY + labelY,
                        0xFFFFFFFF);

                amount = amounts[slot];
                // Amount is right-aligned 8 pixels from the cell's right edge.
                font.drawIntRightAligned(draw, offX + w - 8, offY + centerY,
                        amount, 1, 0xFFFFFFFF);
            }
        }
        else
        {
            // While loading, every cell draws the frame, including the padding cell.
            draw.addSubtexture(AnimationTimer.pickFrame(
                    GameTextures.loadingFrames), offX, offY,
                    0xFFFFFFFF);
        }
    }

    @Override
    public final void setBuilding(Firm firm)
    {
        // Cleared first so old amounts are not drawn before the listener refills them.
        loaded = false;
        storage = !firm.isPrimaryMatch() ? null : firm;
    }

    @Override
    public final PacketWriter getListener()
    {
        return loadListener;
    }
}
