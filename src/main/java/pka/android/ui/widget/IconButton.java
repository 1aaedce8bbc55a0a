/*
 * Image button that draws its subtexture and dims it when disabled. It can also center a second
 * icon from getIcon on top. Input follows the Button2 pattern: hitTestChildren claims the release
 * listener and sets pressed, and end plays the shared sound and calls onClick on a valid release.
 */
package pka.android.ui.widget;

import pka.android.config.Colors;
import pka.android.draw.DrawPipe;
import pka.android.input.gesture.GestureTarget;
import pka.android.input.gesture.ReleaseListener;
import pka.android.sprite.ImageSprite;
import pka.android.opengl.texture.Subtexture;

public class IconButton extends ImageSprite implements
        ReleaseListener
{
    /**
     * Overridable press overlay, used only when getIcon returns null.
     */
    protected void drawPressedOverlay(final DrawPipe pipe)
    {
        pipe.addRawQuad(offsetX, offsetY, getWidth(), getHeight(), Colors.highlightColor);
    }

    protected void onClick()
    {
    }

    public boolean isEnabled()
    {
        return true;
    }

    protected Subtexture getIcon()
    {
        return null;
    }

    /**
     * The byte argument is ignored; this overload forwards to the one-argument constructor.
     */
    public IconButton(final Subtexture icon, final byte noop)
    {
        this(icon);
    }

    public IconButton(final Subtexture icon)
    {
        super(icon);
        setOffset(0, 0);
    }

    @Override
    public void render(final DrawPipe pipe)
    {
        if (visibility != 0)
        {
            if (!isEnabled())
            {
                // A disabled button draws only its base image with a fixed tint, with no press
                // state and no extra icon.
                pipe.addSubtexture(subtexture, offsetX, offsetY, -1436524448);
            }
            else
            {
                final Subtexture icon = getIcon();
                if (icon == null)
                {
                    // With no extra icon, the overlay is drawn before the image, so the image lies
                    // over it.
                    if (pressed)
                    {
                        drawPressedOverlay(pipe);
                    }
                    super.render(pipe);
                }
                else
                {
                    super.render(pipe);

                    if (pressed)
                    {
                        // With an extra icon, the press overlay sits between the base image and
                        // the icon. It uses overlayColor, not drawPressedOverlay's highlightColor.
                        pipe.addRawQuad(offsetX, offsetY, getWidth(), getHeight(), Colors.overlayColor);
                    }

                    // Centers the icon on the base image: a 32x32 icon on a 64x64 image is offset
                    // 16 on each axis.
                    pipe.addSubtexture(icon, offsetX + (subtexture.texX - icon.texX) / 2, offsetY
                            + (subtexture.texY - icon.texY) / 2, -1);
                }
            }
        }
    }

    @Override
    public final boolean hitTestChildren(final int x, final int y,
            final GestureTarget target)
    {
        boolean result = false;
        if ((isVisible()) && (isEnabled()))
        {
            result = true;
            boolean captured = false;
            // pressed is set only if this button won the release listener.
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
    public final void end(final boolean released)
    {
        // Reset first, so a cancelled gesture also clears the overlay.
        pressed = false;
        if ((released) && (isVisible()) && (isEnabled()))
        {
            if (Sounds.sound != null)
            {
                Sounds.sound.play(1.0F);
            }
            onClick();
        }
    }

    private boolean pressed;
}
