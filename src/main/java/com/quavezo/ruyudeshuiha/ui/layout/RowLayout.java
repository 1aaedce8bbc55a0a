/*
 * Arranges three sprites: first sits at the top left, second is pinned to the bottom of the left
 * column, and last sits to the right of first, pushed down by itemHeight plus gap. Only last's
 * visibility counts for the whole row when showing, hiding, drawing or handling input. A frame is
 * drawn behind the left column only.
 */
package com.quavezo.ruyudeshuiha.ui.layout;

import pka.android.draw.DrawPipe;
import pka.android.input.gesture.GestureTarget;
import pka.android.sprite.Sprite;

public final class RowLayout extends Sprite {
    private int gap = 4;
    private int itemHeight = 32;
    private Sprite first;
    private Sprite second;
    private Sprite last;

    public RowLayout(Sprite a, Sprite b, Sprite c) {
        first = a;
        second = b;
        last = c;
    }

    @Override
    public final int getWidth() {
        // Width counts only first and last, joined by the gap.
        return first.getWidth() + last.getWidth() + gap;
    }

    @Override
    public final int getHeight() {
        // Example: first 100 plus second 40 against last 80 + 32 + 4 = 116 gives 140.
        return Math.max(first.getHeight() + second.getHeight(), last.getHeight() + itemHeight + gap);
    }

    @Override
    public final boolean isVisible() {
        return last.isVisible();
    }

    @Override
    public final void setVisible(boolean visible) {
        last.setVisible(visible);
    }

    @Override
    public final void render(DrawPipe output) {
        if (!last.isVisible()) {
            return;
        }
        first.setOffset(offsetX, offsetY);
        // Second is bottom-aligned within the full height that getHeight returns.
        second.setOffset(offsetX, offsetY + getHeight() - second.getHeight());
        last.setOffset(first.offsetX + first.getWidth() + gap, offsetY + itemHeight + gap);
        // The frame reaches 30 pixels above, below and to the left of the left column, and 4
        // pixels past its right edge.
        LabeledItem.frameTexture.draw(output, offsetX - 30, offsetY - 30, first.getWidth() + 30 + 4, getHeight() + 60, ~0);
        first.render(output);
        second.render(output);
        last.render(output);
    }

    @Override
    public final boolean handle(int mouseX, int mouseY, GestureTarget gesture) {
        return last.isVisible() && (
                first.handle(mouseX, mouseY, gesture)
                || second.handle(mouseX, mouseY, gesture)
                || last.handle(mouseX, mouseY, gesture));
    }

    @Override
    public final void onSizeChanged(int sizeX, int sizeY) {
        // Last is resized before first so that its new width can be taken out of first's share;
        // last always receives a width of 0.
        last.onSizeChanged(0, sizeY - itemHeight - gap);
        first.onSizeChanged(sizeX - last.getWidth() - gap - 10, sizeY - second.getHeight());
    }

    @Override
    public final void dump(int step) {
        super.dump(step);
        first.dump(step + 1);
        second.dump(step + 1);
        last.dump(step + 1);
    }

    public final void fit(int rightX, int bottomY, Sprite defaultSize) {
        // Sizes defaultSize to the space right of first and below the itemHeight plus gap band,
        // measured against rightX and bottomY.
        defaultSize.setSize(rightX - first.getWidth(), bottomY - itemHeight - gap);
    }
}
