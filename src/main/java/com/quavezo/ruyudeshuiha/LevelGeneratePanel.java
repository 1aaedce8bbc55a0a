/*
 * Builds and lays out the level-generation panel: a title, an opponent-strength selector shown
 * through a VerticalList with the LevelGenerator, a generate button, a confirm button and the
 * spinner window. The buttons reach back through screen, and LevelGenerateThread reads
 * strengthSlider.value and levelGenerator from here.
 */
package com.quavezo.ruyudeshuiha;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.menu.ToolWindow;
import com.quavezo.ruyudeshuiha.ui.hud.widget.VerticalList;

import pka.android.dispatch.CompositeListener;
import pka.android.draw.DrawTarget;
import pka.android.ui.text.TextBlock;
import pka.android.ui.widget.IconButton;
import pka.android.ui.widget.PageSelector;
import pka.util.pool.FixedStack;

final class LevelGeneratePanel extends CompositeListener {

    final LevelGenerateScreen screen;
    private TextBlock titleLabel = new TextBlock(TextUtil.resources.getString(R.string.levelgenerate_title), GameTextures.pageAtlas1);
    private IconButton confirmButton = new ConfirmButton(this, GameTextures.sprite100);
    /**
     * While its current message is non-null, LevelGenerateScreen ignores back presses.
     */
    ToolWindow spinner = new GenerateSpinner();
    PageSelector strengthSlider;
    LevelGenerator levelGenerator;
    private VerticalList strengthDisplay;
    private ToggleButton generateButton;

    public LevelGeneratePanel(LevelGenerateScreen scr) {
        screen = scr;
        PageSelector selector = new PageSelector(1, 5, 1,
            LevelGenerator.terrainTexture);
        selector.font = LevelGenerator.terrainSprite;
        strengthSlider = selector
            .withTitle(TextUtil.resources.getString(R.string.levelgenerate_opponent_strength))
            .withTrailingWidth();
        levelGenerator = new LevelGenerator();
        strengthDisplay = new VerticalList(levelGenerator, strengthSlider);
        generateButton = new GenerateButton(this, TextUtil.resources.getString(R.string.levelgenerate_button));
        // Default strength 3; LevelGenerateThread maps value v to (v - 1) << 1, so 3 gives 4.
        strengthSlider.value = 3;
        DrawTarget[] components = {
            titleLabel, 
            strengthDisplay, 
            generateButton, 
            confirmButton, 
            spinner
        };
        // Children are held in this order, with the spinner last.
        listeners = new FixedStack(components, (byte) 0);
    }

    @Override
    public final void setSize(int w, int h) {
        super.setSize(w, h);
        titleLabel.setOffset(10, 10);
        strengthDisplay.center(w, h);
        // Confirm sits at the bottom-left, generate at the bottom-right with an 8-pixel right
        // margin, and the strength display is centred.
        confirmButton.setOffset(0, h - confirmButton.getHeight());
        generateButton.setOffset(w - generateButton.getWidth() - 8, h
            - generateButton.getHeight());
    }
}
