/*
 * Draws the selected robot site's label in white with the shared robot font. It reports zero
 * width, and a height equal to the first glyph's texY, which RobotPanel uses to place the rows
 * below it.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import pka.android.draw.DrawPipe;
import pka.android.sprite.Sprite;

final class RobotBackground extends Sprite
{
    private RobotPanel owner;

    RobotBackground(RobotPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void render(DrawPipe pool)
    {
        RobotPanel.robotTexture.drawString(pool, offsetX, offsetY, owner.robotType.getLabel(), 0xffffffff);
    }

    @Override
    public final int getWidth()
    {
        return 0;
    }

    @Override
    public final int getHeight()
    {
        return RobotPanel.robotTexture.glyphs[0].texY;
    }
}
