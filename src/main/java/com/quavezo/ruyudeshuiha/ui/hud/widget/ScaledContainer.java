package com.quavezo.ruyudeshuiha.ui.hud.widget;

import pka.android.draw.DrawPipe;
import pka.android.draw.DrawTarget;
import pka.android.input.gesture.GestureTarget;
import pka.android.input.gesture.TouchHandler;
import pka.android.render.BaseRenderer;
import pka.android.sprite.Sprite;
import pka.android.sprite.SizedSprite;

/**
 * A sprite "container" that applies a scaling transformation to its
 * contents.
 */
public final class ScaledContainer extends SizedSprite {

    /** The scaling factor. */
    public float scale = 1;

    /** Contained content. */
    private DrawTarget content;

    /**
     * Creates a new container with the specified content.
     *
     * @param content The contained content.
     */
    public ScaledContainer(DrawTarget content) {
        // resize() and every draw call are forwarded to this content.
        this.content = content;
    }

    @Override
    public final void attach(BaseRenderer renderer) {
        content.attach(renderer);
    }

    /** Takes the whole screen, so the screen size is its own size. */
    @Override
    public final void onResize(int w, int h) {
        setSize(w, h);
    }

    @Override
    public final void setSize(int w, int h) {
        width  = w;
        height = h;

        // Screens of at least 800x480 draw at natural size; smaller ones shrink uniformly.
        if ( (h >= 480) && (w >= 800) ) {
            scale = 1;
        }
        else {
            // For example, 640x400 gives min(640/801, 400/481) = min(0.799, 0.832) = 0.799.
            scale = Math.min(w / 801f, h / 481f);
        }
        // The content is laid out in unscaled units so that after scaling it fills w by h. For
        // example, 640 / 0.799 ≈ 801.
        content.setSize( (int) (w / scale), (int) (h / scale));
    }

    @Override
    public final void setHeight(int h) {
        this.height = h;
    }

    @Override
    public final void render(DrawPipe a_) {
        boolean scaled = (scale != 1);
        a_.pushOffset();

        // Flush op 10 before scaling and op 11 after the content bracket the scaled drawing. The
        // pushed offset is popped in both branches.
        if (scaled) {
            a_.offset(offsetX, offsetY);
            a_.addFloatOp((byte) 10, 0, 0);
            a_.moveTo(scale,scale);
        }
        else {
            a_.offset(offsetX, offsetY);
        }
        content.render(a_);

        if (scaled) {
            a_.addFloatOp((byte) 11, 0 , 0);
        }
        a_.popOffset();
    }

    @Override
    public final boolean hitTestChildren(int x, int y, GestureTarget a_) {
        // Divides by scale so touch coordinates match the content's unscaled layout.
        x /= scale;
        y /= scale;

        // Forward the unscaled coordinates to the content
        return (content instanceof TouchHandler)
               && ((TouchHandler) this.content).handle(x, y, a_);
    }

    @Override
    public final void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    @Override
    public final void dump(int level) {
        super.dump(level);
        if (content instanceof Sprite) {
            ((Sprite) content).dump(level + 1);
        }
    }
}
