/*
 * Savegame screen whose preview is a vertical list of two menu buttons: one passes the selected
 * slot to onSlotChosen, the other dismisses the screen.
 */
package com.quavezo.ruyudeshuiha;

import com.quavezo.ruyudeshuiha.menu.ToolWindow;
import com.quavezo.ruyudeshuiha.ui.hud.widget.VerticalList;
import com.quavezo.ruyudeshuiha.ui.savegame.SavegameScreen;
import pka.android.sprite.Sprite;

public abstract class AbstractMenuItem extends SavegameScreen {
  public AbstractMenuItem(ToolWindow parent) {
    super(parent);
  }

  @Override
  public final Sprite createPreview() {
    return new VerticalList(new OwnerActivateAction(this, overwriteOkText),
        new OwnerCancelAction(this, backText));
  }
}
