/*
 * Draws a framed row with an uppercased text label on the left and a value sprite to its right.
 * The row sizes itself from both parts unless a fixed width is set. Visibility, input and drawing
 * all follow the value sprite, so hiding the value hides the whole row.
 */
package com.quavezo.ruyudeshuiha.ui.layout;

import app.ui.texture.GameTextures;
import pka.android.draw.DrawPipe;
import pka.android.input.gesture.GestureTarget;
import pka.android.opengl.texture.NinePatch;
import pka.android.opengl.texture.font.Font;
import pka.android.sprite.Sprite;
import pka.android.ui.text.GlyphText;

public final class LabeledItem extends Sprite {
    private static Font font = GameTextures.pageAtlas5;
    public static final NinePatch frameTexture = new NinePatch(GameTextures.sprite63);

    public Sprite label;
    public Sprite value;
    private int fixedWidth;

    public LabeledItem(CharSequence text, Sprite value, int fixedWidth) {
        this(new GlyphText(font, text.toString().toUpperCase()), value);
        this.fixedWidth = fixedWidth;
    }

    private LabeledItem(Sprite label, Sprite value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public final int getWidth() {
        int result;
        if (fixedWidth == 0) {
            // Example: a label 40 wide and a value 60 wide give 116; the value ends at 8 + 40 + 60
            // = 108, which leaves 8 pixels on the right.
            result = label.getWidth() + value.getWidth() + 16;
        } else {
            result = fixedWidth;
        }
        return result;
    }

    @Override
    public final int getHeight() {
        // The label gets 10 extra pixels to allow for its 2-pixel drop, and 16 pixels of padding
        // go above and below. Example: a label 20 high and a value 24 high give max(30, 24) + 32 =
        // 62.
        return Math.max(label.getHeight() + 10, value.getHeight()) + 16 * 2;
    }

    @Override
    public final boolean isVisible() {
        return value.isVisible();
    }

    @Override
    public final void render(DrawPipe output) {
        if (!value.isVisible()) {
            return;
        }

        // Offsets are recomputed on every render, so moving the item needs no extra call, and the
        // value's x follows the current label width.
        label.setOffset(offsetX + 6, offsetY + 16 + 2);
        value.setOffset(offsetX + 8 + label.getWidth(), offsetY + 16);
        int frameWidth = getWidth();
        int frameHeight = getHeight();
        frameTexture.draw(output, offsetX, offsetY, frameWidth, frameHeight, ~0);
        label.render(output);
        value.render(output);
    }

    @Override
    public final boolean handle(int mouseX, int mouseY, GestureTarget gesture) {
        // The label gets the gesture first, and the value is tried only if the label does not take
        // it.
        return value.isVisible() && (
                label.handle(mouseX, mouseY, gesture) || value.handle(mouseX, mouseY, gesture));
    }

    @Override
    public final void dump(int step) {
        super.dump(step);
        label.dump(step + 1);
        value.dump(step + 1);
    }
}
