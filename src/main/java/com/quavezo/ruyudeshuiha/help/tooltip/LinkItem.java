/*
 * Draws a text label followed by its icon, underlined and tinted when a HelpItem is attached, and
 * opens that item when tapped. The constructor fixes the icon's size and the total box from the
 * shared tooltip font, and render lays the text and icon out inside that box.
 */
package com.quavezo.ruyudeshuiha.help.tooltip;

import pka.android.opengl.texture.Subtexture;
import pka.android.draw.DrawPipe;
import pka.android.ui.widget.Button2;

/**
 * An interactive item in rich texts. Tapping on this link opens
 * its {@link HelpItem}.
 */
final class LinkItem extends Button2 {
    private String label;
    private Subtexture icon;
    private HelpItem link;

    private int iconWidth;
    private int iconHeight;

    private int totalWidth;
    private int totalHeight;

    /**
     * Construct a link item.
     *
     * @param label item title
     * @param icon item icon
     * @param link help item opened on tap, or null for a plain label
     */
    public LinkItem(String label, Subtexture icon, HelpItem link) {
        this.label = label;
        this.icon = icon;
        this.link = link;

        // Only icons taller than 36 are scaled, keeping their aspect ratio: a 72x48 icon gets
        // scale 0.75 and a box of 54x36, while a 30x20 icon keeps its own size.
        if (icon.texY > 36) {
            double scale = 36.0 / icon.texY;
            iconWidth = (int) (icon.texX * scale);
            iconHeight = (int) (icon.texY * scale);
        } else {
            iconWidth = icon.texX;
            iconHeight = icon.texY;
        }

        // The width is the label's measured width plus the icon's width, and the height is the
        // taller of one glyph row and the icon.
        totalWidth = TooltipRegistry.atlas.measureString(label) + iconWidth;
        totalHeight = Math.max(TooltipRegistry.atlas.glyphs[0].texY, iconHeight);
    }

    @Override
    public final int getWidth() {
        return totalWidth;
    }

    @Override
    public final int getHeight() {
        return totalHeight;
    }

    @Override
    public final void render(DrawPipe gl) {
        // Centres the text row vertically when the icon is taller than the font; with equal
        // heights the padding is 0.
        int ypadding = (totalHeight - TooltipRegistry.atlas.glyphs[0].texY) / 2;
        boolean enabled = link != null;
        int color = enabled ? 0xffffffa0 : 0xffffffff;

        // title text
        int x2 = TooltipRegistry.atlas.drawString(gl, offsetX, offsetY + ypadding, label, color);

        if (enabled) {
            // A one-pixel underline on the last row of the glyph height, running from the text's
            // start to the end x that drawString returned.
            gl.addRawQuad(offsetX, offsetY + ypadding + TooltipRegistry.atlas.glyphs[0].texY - 1,
                    x2 - offsetX, 1, color);
        }

        // icon
        if (iconWidth == icon.texX) {
            // An unscaled icon is centred vertically at its native size, while a scaled icon is
            // stretched into its 36-tall box from the top.
            gl.addSubtexture(icon, x2, offsetY + (totalHeight - icon.texY) / 2, 0xffffffff);
        } else {
            gl.addSubtextureQuad(icon, x2, offsetY, iconWidth, iconHeight, 0xffffffff);
        }

        // pressed feedback
        drawPressedOverlay(gl);
    }

    @Override
    public final boolean isEnabled() {
        return link != null;
    }

    @Override
    protected final void onClick() {
        link.show();
    }

    @Override
    public final String toString() {
        return label + "  " + "LINK:" + link;
    }
}
