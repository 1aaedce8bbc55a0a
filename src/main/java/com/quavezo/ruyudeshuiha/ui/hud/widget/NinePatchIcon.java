package com.quavezo.ruyudeshuiha.ui.hud.widget;

import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.NinePatch;
import pka.android.opengl.texture.Subtexture;
import pka.android.a.m.layout.SizedComponent;

/**
 * A nine-patch component with an icon drawn in its center.
 */
public final class NinePatchIcon extends SizedComponent {

    private Subtexture icon = null;

    public NinePatchIcon(NinePatch bmp) {
        super(bmp);
        // Sets the size from the icon; with no icon yet, the size stays as SizedComponent set it.
        notifyChanged();
    }

    /**
     * Sets the icon drawn in the center.
     *
     * @param sub the new texture.
     */
    public final void setIcon(Subtexture sub) {
        this.icon = sub;
        notifyChanged();
    }

    @Override
    protected final void notifyChanged() {
        // Size is recomputed only while an icon is set; clearing the icon keeps the last size.
        if (icon != null) {
            setSize(
                icon.texX + cellWidth  + cellHeight,
                icon.texY + spacingY + spacingX
            );
        }
    }

    @Override
    public final void render(DrawPipe a_) {
        super.render(a_);
        if (icon != null) {
            // Centered in the component's box, which starts at offsetX and offsetY.
            a_.addSubtexture(icon, offsetX + (getWidth() - icon.texX) / 2, offsetY + (getHeight() - icon.texY) / 2 , -1);
        }
    }
}
