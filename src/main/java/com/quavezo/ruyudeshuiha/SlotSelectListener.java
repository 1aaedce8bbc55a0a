/*
 * Slot grid of the savegame dialog: empty slots are disabled, and a chosen slot opens the
 * multiplayer screen or loads into the game stage.
 */
package com.quavezo.ruyudeshuiha;

import com.quavezo.ruyudeshuiha.ui.savegame.PlaytimeList;
import com.quavezo.ruyudeshuiha.tiles.Record;

import pka.android.render.BaseRenderer;

/**
 * Handle slot selection.
 */
final class SlotSelectListener extends PlaytimeList
{
  private SavegameMenu owner;
  
  SlotSelectListener(final SavegameMenu menu)
  {
    super();
    this.owner = menu;
  }
  
  @Override
  protected final boolean isCellEnabled(final int column, final int row)
  {
    // Two columns per row: row 1, column 0 reads slots[2].
    return this.owner.slots[(row << 1) + column] != null;
  }
  
  @Override
  protected final void onSlotSelected(final int slot, final Record record)
  {
    // Enabled records go through the multiplayer screen with pendingSlot set to the slot. Others
    // set the stage's levelIndex, clear its level and switch to the splash scene.
    if (record.enabled)
    {
      final BaseRenderer engine = this.owner.owner.owner.renderer;
      final MultiplayerScreen screen = this.owner.owner.owner.activity.connectorScreen;
      screen.pendingSlot = slot;
      engine.setScene(screen);
    }
    else
    {
      final GameScreen game = this.owner.owner.owner.activity.stage;
      game.levelIndex = slot;
      game.level = null;
      this.owner.owner.owner.renderer.setScene(this.owner.owner.owner.activity.splash);
    }
  }
}
