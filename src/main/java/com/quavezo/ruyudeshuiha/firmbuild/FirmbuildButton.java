/*
 * Icon button that rotates its owning tool: a click calls the owner's onRotate, which runs any
 * subclass override such as the base-station one, then refreshes the transport.
 */
package com.quavezo.ruyudeshuiha.firmbuild;

import com.quavezo.ruyudeshuiha.client.GameClient;
import pka.android.opengl.texture.Subtexture;
import pka.android.ui.widget.IconButton;

final class FirmbuildButton extends IconButton {

  private FirmbuildTool owner;

  FirmbuildButton(FirmbuildTool owner, Subtexture sprite) {
    super(sprite, (byte) 0);
    this.owner = owner;
  }

//** Interaction. **********************************************************************************

  @Override
  protected final void onClick() {
    owner.onRotate();
    GameClient.instance.transport.refresh();
  }
}
