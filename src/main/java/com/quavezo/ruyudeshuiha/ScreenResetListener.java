/*
 * Options menu for the main menu that, when dismissed, saves the game client's settings before
 * removing itself from the scene's window stack.
 */
package com.quavezo.ruyudeshuiha;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.menu.OptionsMenu;

import pka.android.sprite.Sprite;

/**
 * Options menu; saves the settings when closed.
 */
final class ScreenResetListener extends OptionsMenu
{
  private MainMenuScene owner;
  
  ScreenResetListener(final MainMenuScene scene)
  {
    super(true);
    this.owner = scene;
  }
  
  @Override
  public final void dismiss()
  {
    GameClient.instance.settings.save();
    this.owner.screenStack.setContent((Sprite) null);
  }
}
