/*
 * Steps a PlantSelector's message viewer back through the circular log.
 */
package com.quavezo.ruyudeshuiha.firmbuild;

import com.quavezo.ruyudeshuiha.game.info.MessageLog;
import pka.android.opengl.texture.Subtexture;
import pka.android.ui.widget.IconButton;

final class PrevButton extends IconButton {

  private PlantSelector owner;

  PrevButton(PlantSelector owner, Subtexture sprite) {
    super(sprite, (byte) 0);
    this.owner = owner;
  }

//** Interaction. **********************************************************************************

  @Override
  protected final void onClick() {
    PlantSelector owner = this.owner;
    MessageLog log = owner.container.messages;
    int index = owner.index;
    // Wraps from slot 0 to the last slot.
    index = (index==0)? log.entries.length - 1: index - 1;
    owner.showEntry(index);
  }

  @Override
  public final boolean isEnabled() {
    PlantSelector owner = this.owner;
    MessageLog log = owner.container.messages;
    int index = owner.index;
    // In a full log the button is disabled when the previous slot is head, for example index 4
    // with head 3; otherwise it is disabled at index 1.
    if(log.full? (index==0? log.entries.length - 1: index - 1) == log.head: index==1) {
      return false;
    }else return true;
  }
}
