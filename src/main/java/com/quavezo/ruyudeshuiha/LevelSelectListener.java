package com.quavezo.ruyudeshuiha;

import com.quavezo.ruyudeshuiha.c.level.LevelInfo;

/**
 * Passes the selected level on to the selection screen.
 */
final class LevelSelectListener extends
LevelGridBase
{
  private LevelSelectStage stage;

  
  LevelSelectListener(LevelSelectStage s) { super(); this.stage = s; }

  /**
   * Forwards the selection unchanged. A null selection is ignored by onLevelReady.
   */
  protected void onLevelSelected(LevelInfo levelInfo)
  {
    stage.screen.onLevelReady(levelInfo);
  }

}
