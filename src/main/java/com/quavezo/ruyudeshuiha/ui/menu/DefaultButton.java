/*
 * Menu item with no icon, or with an optional texture, passing its title straight to MenuItem; the
 * no-argument form has neither texture nor title.
 */
package com.quavezo.ruyudeshuiha.ui.menu;

import pka.android.opengl.texture.Subtexture;
import pka.android.ui.menu.MenuItem;

public class DefaultButton extends MenuItem {
    public DefaultButton() {
        super(null, null);
    }

    public DefaultButton(String title) {
        super(null, title);
    }

    public DefaultButton(Subtexture texture, String title) {
        super(texture, title);
    }
}
