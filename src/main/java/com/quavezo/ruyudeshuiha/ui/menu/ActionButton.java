/*
 * Menu list that passes each activated entry, with its index, to the owning ActionPanel's
 * onItemActivated.
 */
package com.quavezo.ruyudeshuiha.ui.menu;

import pka.android.opengl.texture.font.Font;
import pka.android.ui.menu.MenuList;

final class ActionButton extends MenuList {
    private ActionPanel owner;

    ActionButton(ActionPanel parent, Font font) {
        super(font);
        owner = parent;
    }

    @Override
    protected final void activateItem(int index) {
        owner.onItemActivated(index, items[index]);
    }
}
