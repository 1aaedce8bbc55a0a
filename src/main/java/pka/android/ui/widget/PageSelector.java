/*
 * Horizontal bar of equal columns, one per value from minValue to maxValue in steps of step, with
 * columns up to value filled. An optional title on the left and the value as a number on the right
 * take fixed widths. layoutColumns reruns whenever those widths change, so that columnWidth stays
 * consistent. A touch sets value from the column under x.
 */
package pka.android.ui.widget;

import pka.android.draw.DrawPipe;
import pka.android.input.gesture.GestureTarget;
import pka.android.sprite.Sprite;
import pka.android.opengl.texture.NinePatch;
import pka.android.opengl.texture.font.Font;

public class PageSelector extends Sprite
{
    /**
     * When assertions are enabled, the builder methods fail unless font was set first, because the
     * title and the trailing number both draw with it.
     */
    private static boolean assertionsDisabled = !PageSelector.class.desiredAssertionStatus();

    /**
     * Leaves size, range and columnWidth at zero; layoutColumns is not run here.
     */
    public PageSelector()
    {
    }

    public PageSelector(final int minValue, final int maxValue, final int step, final NinePatch panel)
    {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
        this.panel = panel;
        width = 570;
        height = 48;

        layoutColumns();
    }

    public final PageSelector withTrailingWidth()
    {
        if (!assertionsDisabled && (font == null))
        {
            throw new AssertionError();
        }
        else
        {
            trailingWidth = 50;
            layoutColumns();
            return this;
        }
    }

    public final PageSelector withTitle(final String title)
    {
        if (!assertionsDisabled && (font == null))
        {
            throw new AssertionError();
        }
        else
        {
            this.title = title;
            titleWidth = 200;
            layoutColumns();
            return this;
        }
    }

    private void layoutColumns()
    {
        // Splits the space left after the title, the trailing area and 16 pixels of padding, less
        // a 5-pixel gap per column. Example: 570 wide, no title, no trailing area and 10 columns
        // give 554 / 10 - 5 = 50.
        columnWidth = (width - titleWidth - trailingWidth - 16) / getColumnCount() - 5;
    }

    @Override
    public final int getWidth()
    {
        return width;
    }

    @Override
    public final int getHeight()
    {
        return height;
    }

    private int getColumnCount()
    {
        // Inclusive count: 0 to 10 in steps of 2 gives 6. step must be nonzero.
        return (maxValue - minValue) / step + 1;
    }

    @Override
    public final void render(final DrawPipe pipe)
    {
        if (title != null)
        {
            font.drawString(pipe, offsetX, offsetY + (height - font.glyphs[0].texY) / 2, title, -1);
        }
        getColumnCount();
        final NinePatch background = panel;
        background.draw(pipe, offsetX + titleWidth, offsetY, width - titleWidth - trailingWidth, height, -1);
        int x = offsetX + titleWidth + 8;
        final int y = offsetY + 8;
        final int width = columnWidth;
        final int height = this.height - 16;
        final int color = 1349546096;
        // Fills one column per step reached: value 4, minValue 0 and step 2 fill 3 columns. A
        // value below minValue fills none.
        for (int i = 0, columnsWithFill = (value - minValue) / step + 1; i < columnsWithFill; i++, x += width + 5)
        {
            pipe.addRawQuad(x, y, width, height, color);
        }

        if (trailingWidth != 0)
        {
            font.drawInt(pipe, offsetX + this.width - trailingWidth + 8, offsetY + (this.height
                    - font.glyphs[0].texY) / 2, value, -1);
        }
    }

    @Override
    public final boolean hitTestChildren(final int x, final int y,
            final GestureTarget target)
    {
        final int offX = titleWidth + 5;

        // Java division truncates toward zero, so an x slightly left of offX still maps to column
        // 0. With titleWidth 0 and columnWidth 50, x = 120 gives (120 - 5) / 55 = 2.
        final int column = (x - offX) / (columnWidth + 5);

        // A column outside the range leaves value unchanged.
        if ((column >= 0) && (column < getColumnCount()))
        {
            value = column * step + minValue;
        }
        // Always reports a hit and never claims target.releaseListener.
        return true;
    }

    public Font font;
    public String title;
    public int value;
    private int step;
    private int minValue;
    private int maxValue;
    private NinePatch panel;
    private int width;
    private int height;
    private int titleWidth;
    private int trailingWidth;
    private int columnWidth;

    {
        // Runs before any constructor body, so the no-argument constructor keeps step 1 while the
        // four-argument one overwrites it.
        step = 1;
    }
}
