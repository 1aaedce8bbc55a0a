/*
 * Stacks a header, a body that takes the leftover height, and a bottom row with the button box on
 * the left and the footer right-aligned. setChildren must run before any resize, because
 * onSizeChanged reads all four parts. activate lays out the button box.
 */
package com.quavezo.ruyudeshuiha.ui.layout;

import pka.android.sprite.Sprite;
import pka.android.sprite.SpriteGroup;
import pka.android.a.m.flow.BoxLayout;

public class SplitLayout extends SpriteGroup {
    private Sprite header;
    private Sprite body;
    private Sprite footer;
    private BoxLayout actionButton;

    public final void setChildren(Sprite header, Sprite body, BoxLayout actionButton, Sprite footer) {
        assert header != null;
        this.header = header;
        this.body = body;
        this.actionButton = actionButton;
        this.footer = footer;
        setChildren(new Sprite[]{header, body, actionButton, footer});
    }

    public SplitLayout() {
        setSpacing(8);
    }

    public void activate() {
        actionButton.layoutChildren();
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Keep the width within the supported range
        if (width < 220) {
            width = 220;
        } else if (width > 660) {
            width = 660;
        }
        this.width = width;
        // Height never drops below 300.
        this.height = height = Math.max(300, height);
        // Padding narrows only the inner width used for placement; the stored width keeps it.
        width -= paddingLeft + paddingRight;
        header.setOffset(8, 8);
        int y = header.offsetY;
        body.setOffset(0, y + header.getHeight() + 4);
        // Body height is what remains below its top after the taller of the button box and footer
        // plus 16 pixels of margin. Example: height 300, body at y 40 and a bottom row 30 high
        // give 214.
        body.setSize(width - 4, height - body.offsetY - Math.max(actionButton.getHeight(), footer.getHeight()) - 16);
        // The bottom row starts 8 pixels below the body.
        y = body.getHeight() + body.offsetY + 8;
        actionButton.setOffset(4, y);
        footer.setOffset(width - footer.getWidth() - 4, y);
    }
}
