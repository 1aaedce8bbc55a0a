/*
 * Bluetooth-only scan button on the multiplayer menu. It hides and skips drawing in wifi mode and
 * is disabled while the screen is searching. Each frame it picks its label and color from that
 * searching flag.
 */
package com.quavezo.ruyudeshuiha;

import android.graphics.Color;

import pka.android.draw.DrawPipe;
import pka.android.ui.widget.TextButton;
import pka.android.opengl.texture.NinePatch;
import pka.android.opengl.texture.font.Font;

/**
 * Manual Bluetooth-discovery that returns all devices in range.
 */
final class ScanButton extends TextButton
{
  private MultiplayerMenu owner;
  
  ScanButton(final MultiplayerMenu menu, final String text, final Font font, final NinePatch background)
  {
    super(text, font, background);
    this.owner = menu;
    this.setCellSize(16);
  }
  
  @Override
  protected final void onClick()
  {
    // Discovered devices are counted from zero again before a new discovery starts; connection
    // must already be set by selectMode.
    this.owner.owner.discoveredCount = 0;
    this.owner.owner.connection.discover();
  }
  
  @Override
  protected final boolean isEnabled()
  {
    return !this.owner.owner.searching;
  }
  
  /**
   * Only shown for Bluetooth.
   */
  @Override
  public final boolean isVisible()
  {
    return this.owner.owner.useBluetooth;
  }
  
  @Override
  public final void render(final DrawPipe pipe)
  {
    if (this.owner.owner.useBluetooth)
    {
      // Label and color are reassigned every frame, so they follow searching without any callback.
      this.text = (this.owner.owner.searching ? MultiplayerScreen.scanningLabel : MultiplayerScreen.scanLabel);
      this.textColor = (this.owner.owner.searching ? -13619152 : Color.WHITE);
      super.render(pipe);
    }
  }
}
