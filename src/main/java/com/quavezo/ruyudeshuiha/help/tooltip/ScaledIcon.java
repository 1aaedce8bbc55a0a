/*
 * Draws an icon whose width is capped at 36 pixels, with an optional colour tint. The constructor
 * picks a scale factor only for wider icons, and render draws either stretched by that factor or
 * at native size.
 */
package com.quavezo.ruyudeshuiha.help.tooltip;

import pka.android.opengl.texture.Subtexture;
import pka.android.draw.DrawPipe;
import pka.android.sprite.SizedSprite;

/**
 * An icon scaled to fit the icon size in rich texts.
 */
final class ScaledIcon extends SizedSprite {
    private Subtexture icon;
    private float scale;

    /** Construct a white scaled icon sprite. */
    public ScaledIcon(Subtexture icon) {
        this(icon, 0xffffffff);
    }

    /** Construct a color-tinted scaled icon sprite. */
    public ScaledIcon(Subtexture icon, int color) {
        this.icon = icon;

        // An 72x40 icon gets scale 0.5 and a 36x20 box; narrower icons leave scale at 0, which
        // render takes as the signal to draw unscaled.
        if (icon.width > 36) {
            scale = 36.0F / icon.width;
            width = (int) (icon.width * scale);
            height = (int) (icon.height * scale);
        } else {
            width = icon.width;
            height = icon.height;
        }

        // The tint is kept in visibility, which render passes as the draw colour.
        visibility = color;
    }

    @Override
    public final void render(DrawPipe gl) {
        if (scale != 0) {
            // The texture's own offset and full size are multiplied by the same factor, so the
            // scaled image keeps its placement relative to the sprite.
            gl.addSubtextureQuad(icon, (int) (offsetX - scale * icon.offsetX), (int) (offsetY - scale * icon.offsetY),
                    (int) (scale * icon.texX), (int) (scale * icon.texY), visibility);
        } else {
            gl.addSubtexture(icon, offsetX - icon.offsetX, offsetY - icon.offsetY, visibility);
        }
    }
}
