package com.quavezo.ruyudeshuiha.ui.hud.widget;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.game.view.ThemeColors;

import pka.android.ui.widget.TextButton;

/**
 * A text button with the HUD font and background.
 */
public class LabelButton extends TextButton {
    /**
     * Creates a new button.
     *
     * @param label  The text on the button.
     */
    public LabelButton(String label) {
        super(label, GameTextures.pageAtlas1, ThemeColors.iconFood);
        // A fixed padding of 16; the label, atlas and food icon go straight to TextButton.
        setCellSize(16);
    }
}
