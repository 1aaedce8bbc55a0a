/*
 * Single-line horizontal text whose width is the measured string and whose height is the font's
 * line height. When mode is nonzero, render first fills a rectangle using mode as its color, then
 * draws the text shifted right by offsetX7.
 */
package pka.android.ui.text;

import pka.android.draw.DrawPipe;
import pka.android.sprite.SizedSprite;
import pka.android.opengl.texture.font.Font;

public class TextBlock extends SizedSprite
{
    private CharSequence text;
    private int mode = 0;
    private Font font;

    public TextBlock()
    {
    }

    private TextBlock(final CharSequence text, final Font font, final int mode)
    {
        this.font = font;
        this.text = text;
        this.visibility = -1;
        this.mode = mode;

        width = font.measureString(text);
        height = font.glyphs[0].texY;
        offsetX = 0;
        offsetY = 0;
    }

    public TextBlock(final CharSequence text, final Font font)
    {
        this(text, font, 0, (byte) 0);
    }

    /**
     * The byte argument is ignored; this overload only forwards to the private constructor.
     */
    public TextBlock(final CharSequence text, final Font font, final int mode, final byte noop)
    {
        this(text, font, mode);
    }

    public final void setText(final CharSequence text)
    {
        this.text = text;
        // Only width is recomputed; height keeps the line height set at construction.
        width = font.measureString(text);
    }

    @Override
    public void render(final DrawPipe pipe)
    {
        if ((visibility != 0) && (text != null))
        {
            if (mode != 0)
            {
                // The fill is padded by offsetX7 on each side. With offsetX7 = 4 and a 60-pixel
                // string, it is 68 wide and the text starts 4 pixels in.
                pipe.addRawQuad(offsetX, offsetY, offsetX7 * 2 + font.measureString(text), getHeight(), mode);
            }
            font.drawString(pipe, offsetX + offsetX7, offsetY, text, visibility);
        }
    }

    public int offsetX7;
}
