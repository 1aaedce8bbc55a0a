package com.quavezo.ruyudeshuiha.ui.hud.widget;

import android.os.SystemClock;

import com.quavezo.ruyudeshuiha.market.registry.TypeDescriptor;

import pka.android.draw.DrawPipe;
import pka.android.sprite.Sprite;
import pka.android.sprite.SizedSprite;

/**
 * Fading notification that appears in the center of this sprite's area.
 */
public final class FadeOutMessage extends SizedSprite {

    /** The timeout time. */
    private long timeOut;
    
    /** Displayed sprite (e.g. a picture), or null. */
    public Sprite popup;

    /** Takes the whole screen, so the screen size is its own size. */
    @Override
    public final void onResize(int w, int h) {
        setSize(w, h);
    }

    @Override
    public final void setSize(int w, int h) {
        this.width  = w;
        this.height  = h;
    }

    @Override
    public final void render(DrawPipe a_) {
        if (popup != null) {
            // Milliseconds left. Once past the timeout the popup is dropped, so later frames draw
            // nothing.
            int timeLeft = (int) (this.timeOut - SystemClock.uptimeMillis());
            if (timeLeft < 0) {
                popup = null;
            }
            else {
                // Fades over the last 300 ms, so 150 ms left passes 0.5; earlier frames pass
                // values above 1.
                popup.setVisibility(
                    TypeDescriptor.floatToArgb(timeLeft / 300f));
                popup.render(a_);
            }
        }
    }

    /**
     * Displays the specified sprite within the 2d canvas; it will
     * automatically dissapear afterwards.
     *
     * @param p       The sprite to display.
     * @param timeout The disappearing time.
     */
    public final void show(Sprite p, int timeout) {
        this.popup = p;
        // Centered in this sprite's current area, so resize() must come before show().
        this.popup.setOffset(
            offsetX + (width  - this.popup.getWidth())  / 2,
            offsetY + (height - this.popup.getHeight()) / 2
        );
        // uptimeMillis is not affected by wall-clock changes.
        this.timeOut = SystemClock.uptimeMillis() + timeout;
    }
}
