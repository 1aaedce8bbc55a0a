/*
 * Pause indicator whose width is the icon width plus the label text width and whose height is the
 * icon's. It draws only while playState.scale is 0: first the pressed overlay, then the label with
 * the icon at the right edge. The label stays steady while the screen stack has a current screen
 * and blinks otherwise. It is enabled only while paused, and a click sets scale to 2.
 */
package com.quavezo.ruyudeshuiha.ui.hud.widget;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.engine.server.AnimationTimer;
import com.quavezo.ruyudeshuiha.TextUtil;

import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.font.Font;
import pka.android.ui.widget.Button2;

import com.quavezo.ruyudeshuiha.R;

/**
 * The pause button in the main screen.
 */
public final class PauseLabel extends Button2 {

    /** the label icon */
    private static Subtexture icon = GameTextures.sprite183[0];
    
    /** font */
    private static Font font = GameTextures.pageAtlas1;
    /**
     * Read once, when the class loads.
     */
    private static String label = TextUtil.resources.getString(R.string.pause_big);

    /** The component dimensions. */
    private int width, height;

    public PauseLabel() {
        width  = icon.texX + font.measureString(label);
        height = icon.texY;
    }

    @Override
    public final int getWidth() {
        return width;
    }

    @Override
    public final int getHeight() {
        return height;
    }

    @Override
    public final void render(DrawPipe a_) {
        boolean isPaused = GameClient.instance.playState.scale == 0;

        if (isPaused) {
            drawPressedOverlay(a_);
            // Steady while a window is shown over the game; otherwise blinks with a 300 cycle.
            if ( (GameClient.instance.renderer.screenStack.current != null) ||
                 // or make it blink!
                 AnimationTimer.isSecondHalf(300) ) {
                // Draw the text & the icon
                font.drawString(a_, offsetX, offsetY+(height-font.glyphs[0].height)/2, label, -1);
                // Right-aligned: offsetX + width - icon width equals offsetX plus the text width,
                // so the icon follows the text.
                a_.addSubtexture(icon, offsetX+width-icon.texX, offsetY, -1);
            }
        }
    }

    @Override
    public final boolean isEnabled() {
        // Uses the same test as render, so the button is disabled exactly when it is not drawn.
        return GameClient.instance.playState.scale == 0;
    }

    @Override
    protected final void onClick() {
        // Any nonzero scale ends the paused state that render and isEnabled test for.
        GameClient.instance.playState.scale = 2;
    }
}
