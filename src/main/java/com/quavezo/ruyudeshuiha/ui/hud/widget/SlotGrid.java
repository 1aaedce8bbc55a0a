package com.quavezo.ruyudeshuiha.ui.hud.widget;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.engine.server.AnimationTimer;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;

import pka.android.draw.DrawPipe;

/**
 * A grid that displays a list of commodity icons.
 */
public abstract class SlotGrid extends GridBase {
    /**
     * The total number of slots there are in total.
     * These are not necessarily taken.
     */
    protected int slotCount;

    /** Per commodity: the number of slots and how many of them are flagged. */
    private byte[] slotCounts     = new byte[Commodities.count];
    /**
     * Both arrays are indexed by commodity id. setSlotCount() zeroes them and setSlot() fills them
     * before the layout call.
     */
    private byte[] slotFlagsCount = new byte[Commodities.count];

    /** The commodity shown in each slot, or -1 for an empty slot. */
    public byte[] slotTypes = new byte[100];

    /** Whether each slot is flagged (drawn highlighted and opaque). */
    public boolean[] slotFlags = new boolean[100];

    /**
     * False until setSlot(Commodities.count, ...) runs. Until then cells show an animated
     * placeholder and no icons.
     */
    private boolean hasLayout;

    /**
     * Sets the total number of slots on this component.
     * These are not necessarily taken.
     *
     * @param slotCount  The total number of slots to set.
     */
    protected final void setSlotCount(int slotCount) {
        // Starts a new round of per-commodity setSlot() calls from zero; the layout must be
        // rebuilt afterwards.
        this.slotCount = slotCount;
        for (byte i=0; i < Commodities.count; ++i) {
            slotCounts[i]     = 0;
            slotFlagsCount[i] = 0;
        }
        hasLayout = false;
    }

    /**
     * Sets the slots of the specified commodity type. Passing
     * {@code Commodities.count} as the commodity lays out all slots.
     *
     * @param commodity      The commodity to set the slots for.
     * @param itemCount      The number of flagged slots for this commodity.
     * @param slotsForItemCount The number of slots for this commodity,
     *                          or the total number of slots.
     */
    public final void setSlot(byte commodity, byte itemCount, byte slotsForItemCount) {
        int slotIndex = 0;

        // Commodities.count is a sentinel that turns the recorded counts into per-slot arrays. The
        // total must not exceed the 100 entries of slotTypes.
        if (commodity == Commodities.count) {
            /* Create an array that specifies the allocation
               of every slot. */
            slotCount = slotsForItemCount;
            hasLayout = true;
            for (int k = 0; k < Commodities.count; ++k) {
                // Slots are grouped by commodity in id order, with the first slotFlagsCount[k] of
                // each group flagged. Counts {2,1} with flags {1,0} give types 0,0,1 and flags
                // true,false,false.
                for (int slotsTaken=0; slotsTaken < slotCounts[k]; ++slotsTaken, ++slotIndex) {
                    slotTypes[slotIndex] = (byte) k;
                    slotFlags[slotIndex] = (slotsTaken < slotFlagsCount[k]);
                }
            }
            // Untaken slots
            for (; slotIndex < slotCount; ++slotIndex) {
                // Slots past the recorded counts, up to slotCount, are empty.
                slotTypes[slotIndex] = -1;
                slotFlags[slotIndex] = false;
            }
        }
        else {
            // Bookkeeping
            slotFlagsCount[commodity] = itemCount;
            slotCounts[commodity] = slotsForItemCount;
        }
    }

    @Override
    protected final int getColumns() {
        // At most 4 columns.
        return Math.min(slotCount, 4);
    }

    @Override
    protected final int getRows() {
        // Four per row, rounded up: 5 slots give 2 rows and 4 give 1. Zero slots also yields 1,
        // but isVisible() is then false.
        return (slotCount - 1) / 4 + 1;
    }

    @Override
    public final boolean isVisible() {
        return slotCount != 0;
    }

    @Override
    protected final void drawBackground(
        DrawPipe a_, int column,int row,
        int dx, int dy, int width,int height
    ) {
        // row << 2 equals row * 4, matching the four-column rows.
        int index = (row << 2) + column;
        if (index < slotCount) {
            // Before layout each cell shows an animated frame; afterwards flagged slots use
            // sprite48 and others sprite49.
            this.cellIcon = !this.hasLayout ? AnimationTimer.pickFrame(GameTextures.sprite57) :
                             slotFlags[index] ? GameTextures.sprite48 : GameTextures.sprite49;
            super.drawBackground(a_, column, row, dx, dy, width, height);
        }
    }

    @Override
    protected final void drawCell(
        DrawPipe a_, int column,int row,
        int dx, int dy, int width,int height
    ) {
        int index   = (row << 2) + column;
        if (index < slotCount) {
            byte commodity = slotTypes[index];
            if (hasLayout) {
                boolean flag   = slotFlags[index];
                // Empty slots (-1) draw no icon. Flagged slots draw at full color, others tinted
                // 0x99202020.
                if ((commodity != Commodities.count) && (commodity != -1)) {
                    a_.addSubtexture(
                        Commodities.all[commodity].icon, offsetX3 + dx, offsetY3 + dy,
                        (flag==true) ? -1 : 0x99202020
                    );
                }
            }
        }
    }
}
