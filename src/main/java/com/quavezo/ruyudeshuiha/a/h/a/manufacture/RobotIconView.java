/*
 * Draws its base image, then draws the selected site's texture 30 pixels to the right when the
 * site has one.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import pka.android.opengl.texture.Subtexture;
import pka.android.draw.DrawPipe;
import pka.android.input.gesture.GestureTarget;
import pka.android.sprite.ImageSprite;

final class RobotIconView extends ImageSprite
{
    RobotIconView(RobotPanel owner, Subtexture t)
    {
        super(t);
        this.owner = owner;
    }

    @Override
    public final void render(DrawPipe pool)
    {
        super.render(pool);
        Subtexture t = owner.robotType.getTexture();
        // getTexture may return null for a site, in which case only the base image is drawn.
        if (t != null) pool.addSubtexture(t, offsetX + 30, offsetY, 0xFFFFFFFF);
    }

    /**
     * Returns true for every point, whatever its coordinates.
     */
    @Override
    public final boolean hitTestChildren(int lx, int ly, GestureTarget dispatcher)
    {
        return true;
    }

    private RobotPanel owner;
}
