package com.quavezo.ruyudeshuiha.ui.hud.widget;

import android.os.SystemClock;

import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.Subtexture;
import pka.android.ui.widget.IconButton;

/**
 * A button that blinks for a while after it has been made visible.
 */
public class BlinkingButton extends IconButton {

    public int blinkDuration = 100000;

    private long startTime;
    private int blinkPeriod = 200;

    public BlinkingButton (Subtexture bmp) {
        super(bmp, (byte) 0);
    }

    @Override
    public final void setVisible(boolean on) {
        super.setVisible(on);
        // Blink timing restarts each time the button is shown.
        if (on == true) startTime = SystemClock.uptimeMillis();
    }

    @Override
    public final void render(DrawPipe a_) {
        boolean blink = false;

        int spent = (int) (SystemClock.uptimeMillis() - this.startTime);
        if (spent < blinkDuration) {
            // Each phase lasts 200 ms, so the button is hidden during 200–399, 600–799 and so on.
            // Once blinkDuration has elapsed it is always drawn.
            blink = (spent / blinkPeriod) % 2 == 1;
        }

        // Hidden during the "off" half of each blink
        if (!blink) super.render(a_);
    }
}
