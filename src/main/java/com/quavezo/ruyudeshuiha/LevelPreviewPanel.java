/*
 * A 600 by 400 frame holding the screen's shared LevelRenderer and a start button placed 8 pixels
 * inside its bottom-right corner. update forwards to the renderer, and setLevel loads a level and
 * fits it to the frame.
 */
package com.quavezo.ruyudeshuiha;

import com.quavezo.ruyudeshuiha.c.level.LevelData;

import pka.android.events.Updatable;
import pka.android.sprite.SpriteGroup;

/**
 * Frame holding the level preview image and the start button.
 */
final class LevelPreviewPanel 
extends SpriteGroup
implements Updatable
{
  final LevelPreviewScreen screen;

  
  private MenuButton backButton = new PreviewBackButton(this, LevelPreviewScreen.startLabel);

  
  
  public LevelPreviewPanel(LevelPreviewScreen screen) 
  { this.screen = screen;
    width = 600;
    height = 400;
    background = LevelPreviewScreen.previewTexture;
    setChildren(
        screen.previewImages
        , backButton);
    backButton.setOffset(
        width - backButton.getWidth() - 8
        , height - backButton.getHeight() - 8);
  }

  public void update(float dt) { screen.previewImages.update(dt); }

  public void setLevel(LevelData data) 
  { screen.previewImages.setLevel(data);
    // Ensure the preview fits into the panel
    float scale = Math.min(
        (float) width / screen.previewImages.getWidth()
      , (float) height / screen.previewImages.getHeight());
    // Scale is the smaller ratio: a 1200 by 600 preview gives min(0.5, 0.67) = 0.5 and is drawn
    // shrunk from the top-left. A preview that fits keeps scale 1 and is centred.
    if(scale < 1)
      {
      screen.previewImages.scale = scale;
      screen.previewImages.setOffset(0, 0);
    } else { // Full size, centered
      screen.previewImages.scale = 1;
      screen.previewImages.center(width, height);
    }
  }

  
}
