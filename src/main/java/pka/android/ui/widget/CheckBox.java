/*
 * Toggle button that draws an unchecked or checked icon with a label to its right, both centered
 * vertically; each click flips checked.
 */
package pka.android.ui.widget;

import pka.android.config.Colors;
import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.font.Font;

public final class CheckBox extends Button2
{
    public CheckBox(final Subtexture[] icons, final Font font, final String text)
    {
        this.icons = icons;
        this.label = text;
        this.font = font;
        // Height is the taller of the first icon and the font line. Width stays 0 until setWidth
        // is called.
        this.height = Math.max(icons[0].texY, font.glyphs[0].texY);
    }

    @Override
    public final int getWidth()
    {
        return width;
    }

    @Override
    public final void setWidth(final int newWidth)
    {
        width = newWidth;
    }

    @Override
    public final int getHeight()
    {
        return height;
    }

    @Override
    protected final void onClick()
    {
        checked = !checked;
    }

    @Override
    public final void render(final DrawPipe pipe)
    {
        // icons needs at least two entries: index 0 for unchecked, index 1 for checked.
        final Subtexture icon = icons[checked ? 1 : 0];
        if (pressed)
        {
            pipe.addRawQuad(offsetX, offsetY, width, height, Colors.overlayColor);
        }
        // Centered in the row: a 24-pixel icon in a 32-pixel row is drawn 4 pixels down.
        pipe.addSubtexture(icon, offsetX, offsetY + (height - icon.texY) / 2, -1);
        // The label starts gap (4) pixels past the icon's width.
        font.drawString(pipe, offsetX + icon.texX + gap, offsetY
                + (height - font.glyphs[0].texY) / 2, label, -1);
    }

    public boolean checked;
    private String label;
    private Font font;
    private Subtexture[] icons;
    private int height;
    private int width;
    private int gap = 4;
}
