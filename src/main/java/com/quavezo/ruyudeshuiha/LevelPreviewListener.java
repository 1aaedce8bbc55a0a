/*
 * When a slot is chosen, hands the screen's level and the chosen tile to the activity's stage,
 * then switches the renderer to the splash scene.
 */
package com.quavezo.ruyudeshuiha;

import com.quavezo.ruyudeshuiha.menu.ToolWindow;

/**
 * Starts the previewed level at the selected tile.
 */
final class LevelPreviewListener extends
AbstractMenuItem
{
  private LevelPreviewStage stage;

  
  LevelPreviewListener(LevelPreviewStage s, ToolWindow toolWindow) { super(toolWindow); this.stage = s; }

  public void onSlotChosen(int tile) 
  { stage.screen.activity.stage.withLevel(stage.screen.level, tile);
    stage.screen.renderer.setScene(stage.screen.activity.splash);
  }
  
  
}
