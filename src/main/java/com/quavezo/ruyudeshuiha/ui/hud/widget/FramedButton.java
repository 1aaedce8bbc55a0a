/*
 * Wraps a sprite with padding and a theme background. The background is drawn stretched over the
 * whole box at the widget's own visibility tint. Every hit test answers true, so touches over the
 * frame never reach sprites beneath it.
 */
package com.quavezo.ruyudeshuiha.ui.hud.widget;

import com.quavezo.ruyudeshuiha.game.view.ThemeColors;

import pka.android.draw.DrawPipe;
import pka.android.input.gesture.GestureTarget;
import pka.android.sprite.Sprite;
import pka.android.a.m.layout.MarginWrapper;

/**
 * Wraps a sprite in a translucent background and consumes every touch on it.
 */
public final class FramedButton extends MarginWrapper {
	
    public FramedButton(Sprite sub) {
        super(sub, ThemeColors.iconStone, (byte) 0);
        visibility = 0xA0A0A0A0;
        setPadding(12, 2, 12,12);
    }

    @Override
    protected final void drawContent(DrawPipe a_) {
        int itemWidth  = this.getWidth();
        int itemHeight = this.getHeight();
        if (this.texture != null) {
        	texture.drawOptional(a_, offsetX, offsetY, itemWidth, itemHeight, visibility, false, true);
        }
    }

    @Override
    public final boolean hitTestChildren(int x, int y, GestureTarget a_) {
        // Children still get the touch first, but their result is ignored.
        super.hitTestChildren(x, y, a_);
        return true;
    }
}
