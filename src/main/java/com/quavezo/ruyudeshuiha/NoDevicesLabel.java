/*
 * Label that is drawn only while the screen's discoveredCount is zero, so it disappears as soon as
 * any device is found.
 */
package com.quavezo.ruyudeshuiha;

import pka.android.draw.DrawPipe;
import pka.android.ui.text.TextBlock;
import pka.android.opengl.texture.font.Font;

/**
 * Shown while no device has been discovered.
 */
final class NoDevicesLabel extends TextBlock
{
  private MultiplayerMenu owner;
  
  NoDevicesLabel(final MultiplayerMenu menu, final CharSequence text, final Font font)
  {
    super(text, font);
    this.owner = menu;
  }
  
  @Override
  public final void render(final DrawPipe pipe)
  {
    if (this.owner.owner.discoveredCount == 0)
    {
      super.render(pipe);
    }
  }
}
