/*
 * Slot grid for a save screen that either reports the chosen slot at once or stores it and asks
 * for confirmation.
 */
package com.quavezo.ruyudeshuiha.ui.savegame;

import com.quavezo.ruyudeshuiha.tiles.Record;

final class SlotSelector extends PlaytimeList {
    private SavegameScreen owner;

    SlotSelector(SavegameScreen parent)
    {
        owner = parent;
    }

    @Override
    protected final void onSlotSelected(int slot, Record save) {
        // An empty slot has nothing to overwrite, so it skips confirmation.
        if (save == null || owner.actionBar == null) {
            owner.onSlotChosen(slot);
        } else {
            owner.selectedSlot = slot;
            owner.actionBar.show();
        }
    }
}
