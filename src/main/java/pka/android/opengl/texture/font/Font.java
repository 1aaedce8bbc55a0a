/*
 * Draws and measures text and integers with a bitmap font whose glyphs are subtextures in an array
 * indexed by character code. Each glyph's texX is its advance: drawing places a glyph at x and
 * moves x by texX, and measuring sums the same values. Drawing methods return the x where they
 * stop. Every lookup goes through getGlyph, which substitutes glyph 0 and logs a warning with a
 * call stack when a code is out of range or has no glyph.
 */
package pka.android.opengl.texture.font;

import pka.android.draw.DrawPipe;
import pka.android.lowlevel.DebugLog;
import pka.android.opengl.texture.Subtexture;
import app.util.Diagnostics;

/** Glyphs are indexed by character code */
public final class Font
{
    public Subtexture[] glyphs;

    public static String whitespace = " \n\t";

    public Font (final Subtexture[] glyphs) {
        this.glyphs = glyphs;
    }

    /**
     * Draws a String at the specified location
     * 
     * @param pipe
     *            Draw target
     * @param x
     *            Start X Coordinate (left side)
     * @param y
     *            Start Y Coordinate
     * @param text
     *            String of characters to draw
     * @return The x coordinate the string ends at, useful for concatenating
     *         strings (right side)
     */
    public final int drawString (final DrawPipe pipe, int x, final int y, final CharSequence text, final int color) {
        // Null text draws nothing and returns x unchanged.
        return (text != null) ? this.drawStringRange (pipe, x, y, text, 0, text.length (), color) : x;
    }

    /**
     * Draws characters from index i up to but not including end, left to right.
     */
    public final int drawStringRange (final DrawPipe pipe, int x, final int y, final CharSequence text, int i, final int end,
            final int color) {
        while (i < end) {
            final Subtexture glyph = this.getGlyph (text.charAt (i));
            pipe.addSubtexture(glyph, x, y, color);
            x += glyph.texX;
            i++;
        }
        return x;
    }

    public final void drawCentered (final DrawPipe pipe, final int x, final int y, final CharSequence text) {
        // Centers on x using integer division and draws in white (0xffffffff); a string 45 wide
        // around x = 100 starts at 100 - 22 = 78.
        this.drawString (pipe, x - (this.measureString (text)) / 2, y, text, 0xffffffff);
    }

    public final void drawCenteredVertically (final DrawPipe pipe, final int x, final int y, final CharSequence text) {
        // Also moves the text up by half the texY of glyph 0, which serves here as the line
        // height.
        this.drawString (pipe, x - (this.measureString (text)) / 2, y - this.glyphs[0].texY / 2, text, 0xffffffff);
    }

    public final void drawCenteredInWidth (final DrawPipe pipe, final int x, final int y, final int width, final CharSequence text,
            final int color) {
        this.drawString (pipe, x + (width - this.measureString (text)) / 2, y, text, color);
    }

    /**
     * Walks the text from its last character and moves x left before each glyph, so the text ends
     * at the given x and the return value is its left edge.
     */
    public final int drawRightAligned (final DrawPipe pipe, int x, final int y, final CharSequence text) {
        for (int i = text.length () - 1; i >= 0; i--) {
            final Subtexture glyph = this.getGlyph (text.charAt (i));
            x -= glyph.texX;
            pipe.addSubtexture(glyph, x, y, 0xffffffff);
        }
        return x;
    }

    /**
     * Draws the sign first and then the digits, most significant first. c becomes the largest
     * power of ten not above the value: 407 gives c = 100, then the digits 4, 0 and 7 as value is
     * reduced by % c.
     */
    public final int drawInt (final DrawPipe pipe, int x, final int y, int value, final int color) {
        if (value < 0) {
            final Subtexture glyph = this.getGlyph ('-');
            pipe.addSubtexture(glyph, x, y, color);
            x += glyph.texX;
            value = -value;
        }
        int c = 1;
        int v = value;
        while (v >= 10) {
            v /= 10;
            c *= 10;
        }
        while (c > 0) {
            // value / c + '0' is the character code of the current digit.
            final Subtexture glyph = this.getGlyph (value / c + '0');
            pipe.addSubtexture(glyph, x, y, color);
            x += glyph.texX;
            value %= c;
            c /= 10;
        }
        return x;
    }

    /**
     * Draws digits least significant first, stepping left from x, and adds '0' glyphs until at
     * least zeros digits are drawn. The minus sign goes to the left of the digits. Example: 7 with
     * zeros = 3 draws 7, 0 and 0 to show "007".
     */
    public final int drawIntRightAligned (final DrawPipe pipe, int x, final int y, final int rightBase, int zeros,
            final int color) {
        boolean negative = rightBase < 0;
        int r = negative ? -rightBase : rightBase;
        Subtexture glyph;
        while (r > 0 || zeros > 0) {
            glyph = this.getGlyph (r % 10 + '0');
            x -= glyph.texX;
            pipe.addSubtexture(glyph, x, y, color);
            r /= 10;
            zeros--;
        }
        if (negative) {
            glyph = this.getGlyph ('-');
            x -= glyph.texX;
            pipe.addSubtexture(glyph, x, y, color);
        }
        return x;
    }

    public final int measureString (final CharSequence text) {
        return (text != null) ? this.measureRange (text, 0, text.length ()) : 0;
    }

    /**
     * Null text measures 0.
     */
    public final int measureRange (final CharSequence text, int i, final int end) {
        int width = 0;
        if (text != null) {
            for (; i < end; i++) {
                final Subtexture glyph = this.getGlyph (text.charAt (i));
                width += glyph.texX;
            }
        }
        return width;
    }

    /**
     * Runs the same sign, digit and padding loop as drawIntRightAligned, so both give the same
     * width for the same arguments.
     */
    public final int measureInt (int value, int zeros) {
        int width = 0;
        if (value < 0) {
            width += this.getGlyph ('-').texX;
            value = -value;
        }
        while (value > 0 || zeros > 0) {
            width += this.getGlyph (value % 10 + '0').texX;
            value /= 10;
            zeros--;
        }
        return width;
    }

    /** Falls back to the first glyph when the character is missing */
    public final Subtexture getGlyph (final int c) {
        // Codes at or beyond the array length, or whose slot is null, fall back to glyph 0.
        if (this.glyphs.length <= c || this.glyphs[c] == null) {
            DebugLog.logWarn ("Font.draw() missing char '" + (char) c + "' [" + c + "] in font");
            Diagnostics.printCallStack (System.out);
            return this.glyphs[0];
        }
        return this.glyphs[c];
    }
}
