/*
 * An icon button that calls the preview screen's onBackPressed when clicked, the same action the
 * Back key triggers there.
 */
package com.quavezo.ruyudeshuiha;

import pka.android.ui.widget.IconButton;
import pka.android.opengl.texture.Subtexture;

/**
 * Back button of the level preview.
 */
final class StageButton 
extends IconButton
{
  private LevelPreviewStage stage;

  StageButton(LevelPreviewStage s, Subtexture iconTexture2) 
  { super(iconTexture2);
    this.stage = s;
  }

  protected void onClick() { stage.screen.onBackPressed(); }
}
