/*
 * Draws a string vertically, one glyph quad per character, starting with the last character and
 * stepping along y. The constructor sets the width to the font's line height, and setText sets the
 * height to the measured string length, so the axes are swapped compared with horizontal text.
 * visibility is both the show flag and the tint.
 */
package pka.android.ui.text;

import pka.android.draw.DrawPipe;
import pka.android.sprite.SizedSprite;
import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.font.Font;

public final class GlyphText extends SizedSprite
{
    private CharSequence text;
    private Font font;

    public GlyphText(Font font, CharSequence text)
    {
        this.font = font;
        // A nonzero visibility lets the text render and is also passed as the quad color.
        visibility = -252645136;

        width = font.glyphs[0].texY;
        setText(text);
    }

    public final void setText(final CharSequence text)
    {
        this.text = text;
        height = font.measureString(text);
    }

    @Override
    public final void render(final DrawPipe pipe)
    {
        if ((this.visibility != 0) && (this.text != null))
        {
            final Font font = this.font;
            final int x = offsetX;
            int y = offsetY;
            final CharSequence text = this.text;
            final int color = visibility;
            if (text != null)
            {
                // Rotated text: glyphs are drawn from the last character on, advancing downwards.
                for (int i = text.length() - 1; i >= 0; i--)
                {
                    final Subtexture glyph = font.getGlyph(text.charAt(i));
                    final short glyphHeight = glyph.height;
                    final short glyphWidth = glyph.width;
                    final int left = x + glyph.offsetX;
                    // Corners are passed as (left, y+h), (left, y), (right, y), (right, y+h). This
                    // order decides how the glyph's texture coordinates land on the quad.
                    pipe.addQuad(glyph.texture, glyph.uMin, glyph.vMin, glyph.uMax, glyph.vMax, left, y + glyphHeight, left, y,
                            left + glyphWidth, y, left + glyphWidth, y + glyphHeight, color);
                    // y advances by the glyph's texX, not its drawn height.
                    y += glyph.texX;
                }
            }
        }
    }
}
