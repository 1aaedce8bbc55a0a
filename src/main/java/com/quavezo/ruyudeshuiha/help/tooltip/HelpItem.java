package com.quavezo.ruyudeshuiha.help.tooltip;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.game.view.ThemeColors;
import com.quavezo.ruyudeshuiha.menu.ScrollablePanel;
import com.quavezo.ruyudeshuiha.ui.hud.widget.NinePatchIcon;
import com.quavezo.ruyudeshuiha.ui.hud.widget.TextLabel;

import pka.android.opengl.texture.Subtexture;
import pka.android.sprite.Sprite;
import pka.android.ui.menu.MenuItem;
import pka.android.a.m.flow.BoxLayout;
import pka.android.a.m.text.RichTextView;

/**
 * A {@link MenuItem} to be displayed in a help menu.
 */
public final class HelpItem extends MenuItem implements Comparable {
    /** Localized lexicon label. */
    private static final String lexicon = TextUtil.resources.getString(R.string.lexicon);

    private String name;
    private Subtexture icon2;
    private CharSequence description;

    /* Shared widgets of the help panel. */
    private static NinePatchIcon panel = new NinePatchIcon(ThemeColors.iconWood);
    private static TextLabel textLabel = new TextLabel("", 400);
    private static BoxLayout layout = new BoxLayout(16, new Sprite[]{panel, textLabel}).setAlignment((byte) 3);
    private static ScrollablePanel hoverLabel = new ScrollablePanel(GameTextures.sprite174, "*null*", layout);

    /** Number of times a help item was shown. */
    public static int count = 0;

    /** Compare with another item by their names. */
    @Override
    public final int compareTo(Object o) {
        // Throws ClassCastException for anything that is not a HelpItem.
        HelpItem that = (HelpItem) o;
        return this.name.compareTo(that.name);
    }

    /** Construct a new item. */
    public HelpItem(String name, Subtexture icon, CharSequence description) {
        super(GameTextures.sprite148, name);
        this.icon2 = icon;
        // label is the name set by super, so "Shield" becomes "<lexicon>: Shield". Sorting
        // compares these prefixed names.
        this.name = lexicon + ": " + (String) label;
        this.description = description;
    }

    /** Chosen in a menu, the item shows its help. */
    @Override
    public final void onClick() {
        show();
    }

    public final void show() {
        // The panel is shown first, then filled with this item.
        hoverLabel.show();
        refresh();
    }

    /** Shows this item's icon, description and title in the help panel. */
    public final void refresh() {
        // Items without an icon hide the icon button instead of showing an old icon.
        if (icon2 == null) {
            panel.setVisible(false);
        } else {
            panel.setVisible(true);
            panel.setIcon(icon2);
            panel.setCellSize(8);
        }

        RichTextView view = textLabel;
        view.text = description;
        view.layoutText();

        // This runs after reflow so the layout sees the new text size.
        layout.layoutChildren();

        // The title is set before the panel is sized again, so the size takes it in.
        hoverLabel.title = name;
        hoverLabel.refresh();
        count++;
    }
}
