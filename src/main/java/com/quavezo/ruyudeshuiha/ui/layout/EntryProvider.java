/*
 * Supplies a text and a sprite that ItemColumn turns into one labeled cell.
 */
package com.quavezo.ruyudeshuiha.ui.layout;

import pka.android.sprite.Sprite;

public interface EntryProvider {
    CharSequence getText();
    Sprite getWidget();
}
