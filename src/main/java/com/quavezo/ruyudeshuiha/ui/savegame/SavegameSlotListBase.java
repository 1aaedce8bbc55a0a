/*
 * Save screen with no preview, so every slot choice goes straight to onSlotChosen without a
 * confirmation bar.
 */
package com.quavezo.ruyudeshuiha.ui.savegame;

import com.quavezo.ruyudeshuiha.menu.ToolWindow;
import pka.android.sprite.Sprite;

public abstract class SavegameSlotListBase extends SavegameScreen {
    @Override
    public final Sprite createPreview() {
        return null;
    }

    public SavegameSlotListBase(ToolWindow parent) {
        super(parent);
    }
}
