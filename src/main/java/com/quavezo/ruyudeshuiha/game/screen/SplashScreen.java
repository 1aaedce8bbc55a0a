/*
 * Shows the splash image while the game loads. accept() loads the splash atlas into the texture
 * pool, uploads its top and bottom overlay textures, and then builds the view and the updater.
 * createView() and createUpdater() only return those fields, so they give null before accept()
 * runs. The updater later attaches the sub scene.
 */
package com.quavezo.ruyudeshuiha.game.screen;

import app.ui.texture.OverlayTextures;
import pka.android.draw.DrawTarget;
import pka.android.events.Updatable;
import pka.android.input.EventFilter;
import pka.android.input.GestureState;
import pka.android.opengl.texture.SubtextureUploader;
import pka.android.opengl.texture.TexturePool;
import pka.android.render.BaseRenderer;
import pka.android.scene.AttachedScene;

public final class SplashScreen extends AttachedScene {
    private SplashView view;
    private Updatable updater;

    @Override
    public final void accept(BaseRenderer renderer) {
        super.accept(renderer);
        
        TexturePool pool = texturePool;
        OverlayTextures.overlayAtlas.assetPath = "gfx/Splash" + ".png";
        OverlayTextures.overlayAtlas.context = pool.context;
        pool.add(OverlayTextures.overlayAtlas);
        // Both uploads finish before the view is built, because SplashView wraps the bottom
        // overlay texture.
        SubtextureUploader upload = OverlayTextures.overlayLoader.loadTexture("gfx/Splash", OverlayTextures.overlayAtlas, pool.context);
        upload.upload(OverlayTextures.overlayTopTexture);
        upload.upload(OverlayTextures.overlayBottomTexture);
        upload.close();

        view = new SplashView();
        updater = new SplashUpdater(this);
    }

    @Override
    public final DrawTarget createView() {
        return view;
    }

    @Override
    public final Updatable createUpdater() {
        return updater;
    }

    @Override
    public final EventFilter createEventFilter() {
        return null;
    }

    @Override
    public final GestureState createGestureState() {
        return null;
    }
}
