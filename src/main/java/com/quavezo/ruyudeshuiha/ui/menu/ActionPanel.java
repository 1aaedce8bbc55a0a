/*
 * Scrollable panel holding one menu list. Picking an entry closes the panel and then runs that
 * entry's click action. show lays out the list and refreshes before the base class shows it.
 */
package com.quavezo.ruyudeshuiha.ui.menu;

import app.ui.texture.GameTextures;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.menu.ScrollablePanel;
import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.font.Font;
import pka.android.ui.menu.MenuItem;
import pka.android.ui.menu.MenuList;

public class ActionPanel extends ScrollablePanel {
    private static Font titleFont = GameTextures.pageAtlas1;
    public MenuList actionButton;

    public ActionPanel() {
        // Creates the panel with no icon and an empty title.
        this(null, "");
    }

    public ActionPanel(Subtexture icon, CharSequence title) {
        super(icon, title);
        actionButton = new ActionButton(this, titleFont);
        actionButton.minWidth = 450;
        actionButton.highlightColor = 0xff404040;
        setChildren(actionButton);
    }

    @Override
    public final void show() {
        actionButton.layout();
        refresh();
        super.show();
    }

    @Override
    public final void dismiss() {
        super.dismiss();
    }

    protected void onItemActivated(int index, MenuItem item) {
        // The panel closes before the item's action runs.
        dismiss();
        item.onClick();
    }

    public final void setIndex(int index) {
        MenuList i = actionButton;
        // The index becomes the list's column count, and the list is laid out again at once.
        i.columns = index;
        i.layout();
    }
}
