/*
 * Help button of the multiplayer menu that opens the Bluetooth or the wifi help popup, chosen by
 * the screen's useBluetooth mode at click time.
 */
package com.quavezo.ruyudeshuiha;

import pka.android.ui.widget.TextButton;
import pka.android.opengl.texture.NinePatch;
import pka.android.opengl.texture.font.Font;

/**
 * Open help text.
 */
final class ModeToggleButton extends TextButton
{
  private MultiplayerMenu owner;
  
  ModeToggleButton(final MultiplayerMenu menu, final String text, final Font font, final NinePatch background)
  {
    super(text, font, background);
    this.owner = menu;
    this.setCellSize(16);
  }
  
  @Override
  protected final void onClick()
  {
    (this.owner.owner.useBluetooth ? this.owner.helpButton : this.owner.helpWifiButton).show();
  }
}
