/*
 * Savegame selection dialog shown on the main menu's window stack. show refreshes the four slot
 * records from SlotStore, hands the same array to the slot list and puts the dialog on the stack;
 * dismiss clears the stack.
 */
package com.quavezo.ruyudeshuiha;

import com.quavezo.ruyudeshuiha.menu.IconButton;
import com.quavezo.ruyudeshuiha.ui.savegame.PlaytimeList;
import com.quavezo.ruyudeshuiha.tiles.Record;
import com.quavezo.ruyudeshuiha.search.store.SlotStore;

import pka.android.sprite.Sprite;

public final class SavegameMenu extends IconButton
{
  final MainMenuScene owner;
  
  Record[] slots;
  
  private PlaytimeList slotListener;
  
  public SavegameMenu(final MainMenuScene scene)
  {
    super(null, MainMenuScreen.loadText);
    // Four entries, matching the slot list's index (row << 1) + column for rows and columns 0 and
    // 1.
    this.slots = new Record[4];
    this.slotListener = new SlotSelectListener(this);
    this.owner = scene;
    this.setContent(this.slotListener);
  }
  
  /**
   * Load the slots and show the dialog.
   */
  @Override
  public final void show()
  {
    SlotStore.INSTANCE.handle(this.slots);
    this.slotListener.slots = this.slots;
    this.owner.screenStack.setContent(this);
  }
  
  /**
   * Close the dialog.
   */
  @Override
  public final void dismiss()
  {
    this.owner.screenStack.setContent((Sprite) null);
  }
}
