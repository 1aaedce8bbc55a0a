package com.quavezo.ruyudeshuiha;

import pka.android.ui.widget.IconButton;
import pka.android.opengl.texture.Subtexture;

/**
 * Returns from the level selection to the main menu.
 */
final class StartButton3 
extends IconButton
{
  private LevelSelectStage stage;

  StartButton3(LevelSelectStage s, Subtexture iconTexture2) 
  { super(iconTexture2);
    this.stage = s;
  }

  /**
   * Goes straight to the main menu, the same as the back key on this screen.
   */
  protected void onClick() { stage.screen.renderer.setScene(stage.screen.activity.mainMenu); }
}
