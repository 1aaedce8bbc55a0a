/*
 * Shows an icon at a capped size and, for two seconds after a tap is released over it, draws the
 * full texture instead. Hit testing claims the gesture's release listener, the release callback
 * stamps the uptime, and render compares that stamp with the current uptime, resetting it to zero
 * once two seconds have passed.
 */
package com.quavezo.ruyudeshuiha.help.tooltip;

import android.os.SystemClock;

import pka.android.opengl.texture.Subtexture;
import pka.android.draw.DrawPipe;
import pka.android.input.gesture.GestureTarget;
import pka.android.input.gesture.ReleaseListener;
import pka.android.sprite.SubtextureSprite;

/**
 * An icon that is drawn at its full texture size for two seconds after being tapped.
 */
public final class FlashIcon extends SubtextureSprite implements ReleaseListener {
    private long pressTime;

    /**
     * Construct an icon.
     *
     * @param icon item icon
     */
    public FlashIcon(Subtexture icon) {
        super(icon, 36, 36, (byte) 0);

        if (icon.texX < 36 && icon.texY < 36) {
            width = icon.texX;
            height = icon.texY;
        }
    }

    @Override
    public final boolean hitTestChildren(int x, int y, GestureTarget tracker) {
        if (tracker.releaseListener == null) {
            tracker.releaseListener = this;
        }
        return true;
    }

    @Override
    public final void end(boolean inside) {
        if (inside) {
            pressTime = SystemClock.uptimeMillis();
        }
    }

    @Override
    public final void render(DrawPipe gl) {
        if (pressTime != 0) {
            if (pressTime + 2000 >= SystemClock.uptimeMillis()) {
                // Shifting left and up by the amount the texture exceeds the sprite keeps the
                // large image's right and bottom edges where the small icon's are; a 64-wide
                // texture in a 36-wide sprite is drawn 28 pixels further left.
                gl.addSubtexture(subtexture, offsetX - (subtexture.texX - width),
                        offsetY - (subtexture.texY - height), 0xffffffff);
                return;
            } else {
                pressTime = 0;
            }
        }
        super.render(gl);
    }
}
