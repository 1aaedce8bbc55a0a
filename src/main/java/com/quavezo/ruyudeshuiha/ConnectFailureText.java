/*
 * Popup for a failed connection whose dismissal leaves the multiplayer screen entirely, returning
 * to the previous scene instead of only closing itself.
 */
package com.quavezo.ruyudeshuiha;

import com.quavezo.ruyudeshuiha.menu.ToolWindow;

/**
 * No Bluetooth adapter.
 */
final class ConnectFailureText extends ClosablePopup
{
  private MultiplayerMenu owner;
  
  ConnectFailureText(final MultiplayerMenu menu, final ToolWindow window, final CharSequence title, final CharSequence text)
  {
    super(window, title, text);
    this.owner = menu;
  }
  
  @Override
  public final void dismiss()
  {
    this.owner.owner.returnToPrevious();
  }
}
