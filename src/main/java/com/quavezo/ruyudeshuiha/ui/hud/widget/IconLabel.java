package com.quavezo.ruyudeshuiha.ui.hud.widget;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.engine.server.AnimationTimer;

import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.font.Font;
import pka.android.sprite.SizedSprite;

/**
 * Leaf sprite that displays a little blinking icon near the specified text.
 */
public class IconLabel extends SizedSprite {
    
    /** A small icon that will be drawn near the text. */
    private static Subtexture icon = GameTextures.sprite150;

    /** The text to draw. */
    private CharSequence text;
    
    /** The font used. */
    private static Font font = GameTextures.pageAtlas2;
    
    /** The gap between the icon & the text. */
    private int iconGap = 8;

    /**
     * Creates a new icon label with the specified text.
     *
     * @param text The text to draw.
     */
    public IconLabel(String text) {
        this.text = text;

        // icon is static. When it is null, width still includes iconGap and height is one font
        // line.
        if (icon == null) {
            width  = iconGap + font.measureString(this.text);
            height = font.glyphs[0].height;
        }
        else {
            width  = icon.texX + iconGap + font.measureString(this.text);
            // The taller of icon and font line, so both can be centered vertically in render().
            height = Math.max(icon.texY, font.glyphs[0].height);
        }
    }

    /** Whether the icon is drawn; subclasses may override this. */
    protected boolean hasIcon() {
        return true;
    }

    @Override
    public final void render(DrawPipe a_) {
        // Without an icon the text starts at the sprite's top-left corner.
        int dx = offsetX;
        int dy = offsetY;

        if (this.hasIcon()) {
            // The icon blinks, drawn only in the second half of each 250 cycle. The text is
            // shifted by the icon width regardless, so it never jumps.
            if (AnimationTimer.isSecondHalf(250)) {
                a_.addSubtexture(icon, offsetX, offsetY + (height - icon.texY) / 2, -1);
            }
            dx += (icon.texX + iconGap);
            // Centers the text line within the height computed in the constructor.
            dy += (height - font.glyphs[0].height)/2;
        }
        font.drawString(a_, dx, dy, text, visibility);
    }
}
