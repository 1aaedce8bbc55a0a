/*
 * Draws a nine-patch frame, then passes a box inset by the border to the pipe, then renders the
 * scroll contents and draws a theme overlay across the full bounds, in that order.
 */
package com.quavezo.ruyudeshuiha.ui.hud.widget;

import com.quavezo.ruyudeshuiha.game.view.ThemeColors;

import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.NinePatch;
import pka.android.sprite.Sprite;
import pka.android.view.scroll.ScrollableView;

/**
 * A scroller with a little frame around it.
 */
public final class FramedPanel extends ScrollableView {

    private NinePatch frameTexture;

    private int border = 3;

    /** Creates a new framed scroller. */
    public FramedPanel(Sprite contents, NinePatch bmp) {
        super(contents);
        frameTexture = bmp;
    }

    @Override
    public final void render(DrawPipe a_) {
        frameTexture.draw(a_, offsetX, offsetY, width, height, -1);
        // With border 3 the box shrinks by 6 on each axis, so 100x40 becomes 94x34 starting 3
        // pixels in.
        a_.addVertex(
            offsetX + border, offsetY + border,
            width - border * 2, height - border * 2
        );
        super.render(a_);
        a_.flushOp((byte) 6);
        ThemeColors.iconGold.draw(a_, offsetX, offsetY, width, height, -1);
    }
}
