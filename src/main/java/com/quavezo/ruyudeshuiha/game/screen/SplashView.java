/*
 * Draws the splash as a black quad over the whole view, then the child listeners. The bottom
 * overlay sprite sits in slot 1 and is centered again on each resize.
 */
package com.quavezo.ruyudeshuiha.game.screen;

import app.ui.texture.OverlayTextures;
import pka.android.dispatch.CompositeListener;
import pka.android.draw.DrawPipe;
import pka.android.draw.DrawTarget;
import pka.android.sprite.ImageSprite;
import pka.android.sprite.Sprite;

final class SplashView extends CompositeListener {
    private Sprite sprite;

    public SplashView() {
        super(5);
        sprite = new ImageSprite(OverlayTextures.overlayBottomTexture);
        ((DrawTarget[]) listeners.getItems())[1] = sprite;
    }

    @Override
    public final void render(DrawPipe pipe) {
        // Drawn first so the sprite rendered by super.render() appears on top of the black
        // background.
        pipe.addRawQuad(0, 0, width, height, 0xFF000000);
        super.render(pipe);
    }

    @Override
    public final void setSize(int width, int height) {
        super.setSize(width, height);
        sprite.center(width, height);
    }
}
