/*
 * Draws a gray frame and a white bar inset one pixel, scaled by getProgress and capped at the
 * inner width. Progress is 0 unless overridden.
 */
package pka.android.ui.widget;

import pka.android.draw.DrawPipe;
import pka.android.sprite.SizedSprite;

public class ProgressBar extends SizedSprite
{
    @Override
    public final void render(final DrawPipe pipe)
    {
        pipe.addRawQuad(offsetX, offsetY, width, height, 0xFF606060);
        pipe.addRawQuad(offsetX + 1, offsetY + 1,
                Math.min(width - 2, (int) (getProgress() * (width - 2))),
                height - 2, -1);
    }

    public float getProgress()
    {
        return 0.0F;
    }
}
