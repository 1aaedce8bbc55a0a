/*
 * Abstract sized sprite that draws a right-aligned number with its font at its right edge (offsetX
 * + width), tinted by visibility. render calls the subclass's getBaseline first, and getHeight
 * reports the font's line height.
 */
package pka.android.ui.text;

import pka.android.draw.DrawPipe;
import pka.android.render.BaseRenderer;
import pka.android.sprite.SizedSprite;
import pka.android.opengl.texture.font.Font;

public abstract class BaseTextLabel extends SizedSprite
{
    private Font font;

    public BaseTextLabel()
    {
    }

    public BaseTextLabel(final Font font)
    {
        this.font = font;
    }

    @Override
    public void attach(final BaseRenderer renderer)
    {
    }

    public final void onSizeChanged2(final int oldWidth, final int oldHeight)
    {
    }

    @Override
    public final void render(final DrawPipe pipe)
    {
        // The value of getBaseline() is not used; 0 is always drawn.
        getBaseline();
        font.drawIntRightAligned(pipe, offsetX + width, offsetY, 0, 1, visibility);
    }

    public abstract int getBaseline();

    @Override
    public final int getHeight()
    {
        // Height is the texY of the font's first glyph, so a font must have been passed to the
        // constructor.
        return this.font.glyphs[0].texY;
    }
}
