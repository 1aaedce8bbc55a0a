package com.quavezo.ruyudeshuiha;

import pka.android.draw.DrawPipe;

/**
 * Start button of the level preview.
 */
final class PreviewBackButton 
extends MenuButton
{
  private LevelPreviewPanel panel;

  /**
   * Padding 8 matches the 8 px inset the panel uses when placing this button.
   */
  PreviewBackButton(LevelPreviewPanel p, String label) 
  { super(label);
    this.panel = p;
    setCellSize(8);
  }
  
  protected boolean isActive() { return true; }
  /**
   * Starts the level through the stage's slotScreen, so stage must already exist.
   */
  protected void onClick() { panel.screen.stage.slotScreen.show(); }

  public void render(DrawPipe pipe) { super.render(pipe); }
}
