/*
 * On accept it loads the menu and interface textures plus the preview bitmaps into the shared
 * LevelRenderer. It then builds a new LevelPreviewStage for the current level and wraps it in a
 * ScaledContainer. level must be assigned before accept runs, since the stage and the trace event
 * both read it. Back leaves the screen and R reloads all textures.
 */
package com.quavezo.ruyudeshuiha;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.KeyEvent;

import app.ui.texture.GameTextures;
import app.ui.texture.MenuTextures;

import com.quavezo.ruyudeshuiha.ui.hud.widget.ScaledContainer;
import com.quavezo.ruyudeshuiha.c.level.LevelData;

import pka.android.events.Updatable;
import pka.android.input.KeyEventData;
import pka.android.render.BaseRenderer;
import pka.android.opengl.texture.NinePatch;
import pka.android.opengl.texture.TexturePool;
import pka.android.trace.TraceLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * Renders a preview image of a level before it is started.
 */
public final class LevelPreviewScreen 
extends MainScreen
{
  public LevelPreviewScreen(RoboticPlanetActivity activity) { super(activity); }
  
  
  /**
   * Label and frame read by the panel and its start button.
   */
  final static String startLabel = TextUtil.resources.getString(R.string.levelselect_start);
  final static NinePatch previewTexture= new NinePatch(MenuTextures.previewFrame);
  
  LevelPreviewStage stage;
  

  /**
   * Assigned by the level selection before this screen is shown.
   */
  LevelData level;
  LevelRenderer previewImages = new LevelRenderer(); 
  private ScaledContainer stageRoot;

  public void accept(BaseRenderer renderer) { super.accept(renderer); 
    loadPreviewImages();
    
    // Create a new Stage ...
    stage = new LevelPreviewStage(this, level);
    // ... add it to the scene ...
    stageRoot = new ScaledContainer(stage);
    setContent(stageRoot);
    
    TraceLog.instance.writeEventPair("LevelPreview", "level", Integer.toString(level.showAlert));
  }
  
  private void loadPreviewImages()
  { MenuTextures.loadMenu(texturePool);
    GameTextures.loadTextures(texturePool, "gfx/UserInterface");
    final LevelRenderer images = previewImages;
    final TexturePool pool = texturePool;
    // Bitmaps are decoded as ARGB_8888 from numbered assets, one per array slot. An IOException
    // stops loading at the failing file and is only printed, leaving later slots as they were.
    try {
      pool.add(images.boardTexture);
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inPreferredConfig = Bitmap.Config.ARGB_8888;
      for(int i=0; i < images.pieceBitmaps.length; i++) {
        final InputStream in = pool.context.getAssets().open("gfx/LevelPreview" + i + ".png");
        images.pieceBitmaps[i] = BitmapFactory.decodeStream(in, null,
            options);
        in.close();
      }
      for(int i=0; i < images.markerBitmaps.length; i++) {
        final InputStream in = pool.context.getAssets().open("gfx/LevelPreviewPlayer" + i + ".png");
        images.markerBitmaps[i] = BitmapFactory.decodeStream(in, null,
            options);
        in.close();
      }
      // The canvas draws into boardTexture's bitmap, which was added to the pool above.
      images.canvas = new Canvas(images.boardTexture.bitmap);
    } catch(IOException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Only valid after accept has created stage.
   */
  public Updatable createUpdater() { return stage.previewPanel; }

  /**
   * Every key is reported as handled. R marks all pooled textures dirty before reloading, so they
   * are rebuilt from the reloaded data.
   */
  public boolean accept(KeyEventData event) {
    switch(event.keyCode) {
      case KeyEvent.KEYCODE_BACK: 
        onBackPressed();
        break;
      case KeyEvent.KEYCODE_R:
        texturePool.markAllDirty();
        loadPreviewImages();
        break;
      default:
        super.accept(event);
        break;
    }
    return true;
  }
  
}
