/*
 * Confirmation view that shows the overwrite request text with the given contents. Showing and
 * dismissing it swap it in and out of the owning screen's host window.
 */
package com.quavezo.ruyudeshuiha.ui.savegame;

import com.quavezo.ruyudeshuiha.menu.IconButton;
import pka.android.sprite.Sprite;

final class SavegameActionBar extends IconButton {
    private SavegameScreen owner;

    public SavegameActionBar(SavegameScreen parent, Sprite contents) {
        super(null, SavegameScreen.overwriteRequestText, contents);
        owner = parent;
    }

    @Override
    public final void show() {
        owner.host.setContent(this);
    }

    @Override
    public final void dismiss() {
        owner.host.setContent((Sprite) null);
    }
}
