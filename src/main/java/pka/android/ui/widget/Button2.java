/*
 * Abstract button. A touch on a visible, enabled button claims the gesture target's release
 * listener and marks it pressed. end clears the press and, on a valid release while still visible
 * and enabled, plays the shared sound and calls onClick.
 */
package pka.android.ui.widget;

import pka.android.config.Colors;
import pka.android.draw.DrawPipe;
import pka.android.input.gesture.GestureTarget;
import pka.android.input.gesture.ReleaseListener;
import pka.android.sprite.Sprite;

public abstract class Button2 extends Sprite implements
        ReleaseListener
{
    public boolean isEnabled()
    {
        return true;
    }

    protected abstract void onClick();

    @Override
    public final boolean hitTestChildren(final int x, final int y,
            final GestureTarget target)
    {
        boolean result = false;
        if ((isVisible()) && (isEnabled()))
        {
            result = true;
            boolean captured = false;
            // Only the first claimer becomes the release listener. If one is already set, the hit
            // is still reported but this button is not pressed.
            if (target.releaseListener == null)
            {
                target.releaseListener = this;
                captured = true;
            }
            if (captured)
            {
                pressed = true;
            }
        }
        return result;
    }

    @Override
    public final void end(final boolean valid)
    {
        // Cleared on every release, valid or not, so the overlay never sticks.
        pressed = false;
        if ((valid) && (isVisible()) && (isEnabled()))
        {
            if (Sounds.sound != null)
            {
                Sounds.sound.play(1.0F);
            }
            onClick();
        }
    }

    protected final void drawPressedOverlay(final DrawPipe pipe)
    {
        if (pressed)
        {
            pipe.addRawQuad(offsetX, offsetY, getWidth(), getHeight(), Colors.overlayColor);
        }
    }

    /**
     * Package-visible so subclasses here, such as CheckBox, can read it.
     */
    boolean pressed;
}
