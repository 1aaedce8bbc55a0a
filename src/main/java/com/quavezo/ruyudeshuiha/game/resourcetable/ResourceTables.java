/*
 * Holds parallel lookup tables of twelve entries each, all indexed by the same resource number.
 * For one index they give a character, a display name, a help text, one icon and two sprite sets.
 * Some names and help texts reuse commodity strings. Many entries are null, so callers have to
 * handle a missing text, icon or set.
 */
package com.quavezo.ruyudeshuiha.game.resourcetable;

import app.ui.texture.GameTextures;
import app.ui.texture.SpriteSetLarge;
import app.ui.texture.SpriteSetSmall;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;

import pka.android.opengl.texture.Subtexture;

/**
 * Example for index 7: emptyChars gives '7', names gives "Alien plant", helpTexts gives the
 * help_res_unusable text, icons gives sprite203, iconSets gives null and altIconSets gives
 * markerSprites.
 */
final public class ResourceTables
{
public static final char[] emptyChars;
public static final String[] names;
public static final CharSequence[] helpTexts;
public static Subtexture[] icons;
public static Subtexture[][] iconSets;
public static Subtexture[][] altIconSets;

static
{
    // One character per index, '0' to '9' and then 'A' and 'B', so index 10 maps to 'A'.
    emptyChars = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B'};
    // The order must match the other tables, because every table is read with the same index.
    names = new String[] {
            "*None",
            TextUtil.resources.getString(R.string.res_tree),
            TextUtil.resources.getString(R.string.com_plant),
            "*unused*",
            TextUtil.resources.getString(R.string.com_iron),
            TextUtil.resources.getString(R.string.com_silicon),
            "Crater",
            "Alien plant",
            TextUtil.resources.getString(R.string.com_stone),
            "*unused*",
            "Copper",
            TextUtil.resources.getString(R.string.res_garbage)
    };
    // Uses getText, which keeps styled text as a CharSequence, where names uses getString. Indexes
    // 4, 5 and 8 are null and index 11 is empty.
    helpTexts = new CharSequence[] {
            "*None",
            TextUtil.resources.getText(R.string.help_res_tree),
            TextUtil.resources.getText(R.string.help_com_plant),
            "*unused*",
            null,
            null,
            TextUtil.resources.getText(R.string.help_res_unusable),
            TextUtil.resources.getText(R.string.help_res_unusable),
            null,
            "*unused*",
            "Copper",
            ""
    };
    // Only indexes 1, 2, 4, 5, 7 and 8 have a single icon.
    ResourceTables.icons = new Subtexture[] {
            null,
            GameTextures.sprite205,
            GameTextures.sprite204,
            null,
            GameTextures.sprite206,
            GameTextures.sprite208,
            null,
            GameTextures.sprite203,
            GameTextures.sprite209,
            null,
            null,
            null
    };
    // Index 6 wraps logoSprite in a one-element array so that every non-null entry is an array.
    ResourceTables.iconSets = new Subtexture[][] {
            null,
            null,
            SpriteSetSmall.unitSprites,
            null,
            SpriteSetSmall.tileSprites,
            SpriteSetSmall.tileEdgeSprites,
            new Subtexture[] {
                    SpriteSetSmall.logoSprite,
            },
            null,
            null,
            null,
            null,
            SpriteSetSmall.buttonSprites
    };
    // Only indexes 1, 7 and 8 have an alternate set.
    ResourceTables.altIconSets = new Subtexture[][] {
            null,
            SpriteSetLarge.labelSprites,
            null,
            null,
            null,
            null,
            null,
            SpriteSetLarge.markerSprites,
            SpriteSetLarge.cursorSprites,
            null,
            null,
            null
    };
}
}
