package com.quavezo.ruyudeshuiha.ui.hud.widget;

import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.help.tooltip.TooltipRegistry;
import com.quavezo.ruyudeshuiha.tiles.TileSource;

/**
 * An item slot grid widget.
 *
 * <p>This grid shows the total number of slots currently taken
 * for every commodity type.
 */
public final class ItemSlotGrid extends SlotGrid {

    /**
     * Sets the total number of slots taken for every commodity type.
     *
     * @param newLoad   The new cargos.
     * @param oldLoad   The previous cargos.
     */
    public final void setSlotsWithDiff(TileSource newLoad, byte[] oldLoad) {
        byte[] types  = newLoad.getBytes();
        byte[] values = newLoad.getData();
        byte total = 0;
        // types and values are read in step by index.
        for (int i=0; i < values.length; ++i) {
            // total is a byte, so it stays exact only while the loads sum to at most 127.
            total += values[i];
            // Flags the increase over the old load, indexed by position. Old 2 and new 5 flag 3 of
            // 5 slots; a null oldLoad flags none.
            setSlot(
                types[i],  (byte)
                (oldLoad == null ? 0 : values[i] - oldLoad[i]),
                values[i]
            );
        }
        // As a special value, setSlot() also accepts the total
        // number of used slots & the total number of slots.
        setSlot(Commodities.count, total, total);
    }

    /**
     * Sets the total number of slots taken for every commodity type.
     *
     * @param newLoad   The new cargos.
     */
    public final void setSlots(TileSource newLoad) {
        byte[] types  = newLoad.getBytes();
        byte[] values = newLoad.getData();
        byte total = 0;
        for (int i=0; i < values.length; ++i) {
            total += values[i];
            setSlot(types[i], values[i], values[i]);
        }
        // Unlike setSlotsWithDiff(), every taken slot is flagged.
        setSlot(Commodities.count, total, total);
    }

    @Override
    protected final void onCellClick(int x, int y) {
        // x is used directly as the slot index; empty slots show no tooltip.
        byte commodity = this.slotTypes[x];
        if (commodity != -1) {
            TooltipRegistry.commodityItems[commodity].show();
        }
    }
}
