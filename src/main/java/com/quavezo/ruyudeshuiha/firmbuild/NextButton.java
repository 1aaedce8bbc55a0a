/*
 * Steps a PlantSelector's message viewer forward through the circular log, blinking while the log
 * holds messages.
 */
package com.quavezo.ruyudeshuiha.firmbuild;

import com.quavezo.ruyudeshuiha.game.info.MessageLog;
import com.quavezo.ruyudeshuiha.engine.server.AnimationTimer;
import pka.android.opengl.texture.Subtexture;
import pka.android.draw.DrawPipe;
import pka.android.ui.widget.IconButton;

final class NextButton extends IconButton {

  private PlantSelector owner;

  NextButton(PlantSelector owner, Subtexture sprite) {
    super(sprite, (byte) 0);
    this.owner = owner;
  }

//** Interaction. **********************************************************************************

  @Override
  protected final void onClick() {
    PlantSelector owner = this.owner;
    MessageLog log = owner.container.messages;
    int index = owner.index;
    // Wraps to 0 past the last slot, so with 8 entries index 7 moves to 0.
    index = (index + 1 == log.entries.length)? 0: index + 1;
    owner.showEntry(index);
  }

  @Override
  public final void render(DrawPipe graphics) {
    // Skips drawing in the second half of each 400 cycle while the log has messages, which makes
    // the button blink.
    if(!(owner.container.messages.size() > 0 && AnimationTimer.isSecondHalf(400))) super.render(graphics);
  }

  @Override
  public final boolean isEnabled() {
    PlantSelector owner = this.owner;
    MessageLog log = owner.container.messages;
    // Disabled on the head slot, so stepping forward stops there.
    if(owner.index == log.head) return false;
    else return true;
  }
}
