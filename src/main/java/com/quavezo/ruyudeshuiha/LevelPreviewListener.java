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

  /**
   * The level starts at the chosen tile before the next screen is shown.
   */
  protected void onSelect(int tile) 
  { stage.screen.activity.stage.startLevel(stage.screen.level, tile);
    stage.screen.activity.screens.show(stage.screen.activity.audioController);
  }
  
  
}
