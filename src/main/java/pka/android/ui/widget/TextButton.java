/*
 * Text button on a nine-patch component. Its size is the measured text plus padding from the
 * inherited cellWidth, cellHeight, spacingX and spacingY, and notifyChanged recomputes it when the
 * text changes. A touch on a visible, enabled button sets pressed and claims the release listener
 * if it is free. end clears pressed and, on a valid release, plays the shared sound and calls
 * onClick.
 */
package pka.android.ui.widget;

import pka.android.config.Colors;
import pka.android.draw.DrawPipe;
import pka.android.input.gesture.GestureTarget;
import pka.android.input.gesture.ReleaseListener;
import pka.android.a.m.layout.BaseComponent;
import pka.android.opengl.texture.NinePatch;
import pka.android.opengl.texture.font.Font;

public class TextButton extends BaseComponent implements
        ReleaseListener
{
    public TextButton(final String text, final Font font, final NinePatch background)
    {
        super(background);
        this.text = text;
        this.font = font;

        // Size depends on both text and font, so it is computed only after both are set.
        notifyChanged();
    }

    @Override
    public final int getWidth()
    {
        return width;
    }

    @Override
    public final int getHeight()
    {
        return height;
    }

    @Override
    protected final void notifyChanged()
    {
        // Example: 80-pixel text with cellWidth 10 and cellHeight 10 gives 100. The text is drawn
        // cellWidth in from the left and spacingX down from the top.
        width = font.measureString(text) + cellWidth + cellHeight;
        height = font.glyphs[0].texY + spacingX + spacingY;
    }

    public void setText(final String text)
    {
        this.text = text;
        notifyChanged();
    }

    @Override
    public void render(final DrawPipe pipe)
    {
        // drawContent runs even when hidden; the highlight and text are layered over it.
        drawContent(pipe);

        if (isVisible())
        {
            if ((pressed) && (isEnabled()))
            {
                pipe.addRawQuad(offsetX, offsetY, width, height,
                        Colors.highlightColor);
            }

            font.drawString(pipe, offsetX + cellWidth, offsetY + spacingX, text, textColor);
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
            // Unlike Button2 and IconButton, pressed is set even when another listener already
            // holds the target.
            this.pressed = true;

            if (target.releaseListener == null)
            {
                target.releaseListener = this;
            }
        }
        return result;
    }

    @Override
    public final void end(final boolean valid)
    {
        pressed = false;
        // Only isEnabled is rechecked on release, not visibility.
        if ((valid) && (isEnabled()))
        {
            if (Sounds.sound != null)
            {
                Sounds.sound.play(1.0F);
            }

            onClick();
        }
    }

    protected boolean isEnabled()
    {
        return true;
    }

    protected void onClick()
    {
    }

    protected Font font;
    protected String text;
    protected int width;
    protected int height;
    protected int textColor;
    protected boolean pressed;

    {
        // Default text color passed to drawString; subclasses can change it.
        this.textColor = -1;
    }
}
