/*
 * Main-menu button that opens the savegame selection dialog; the main menu scene deactivates it
 * when no savegame file exists.
 */
package com.quavezo.ruyudeshuiha;

/**
 * Continue previously saved game.
 */
final class ContinueButton extends MenuButton
{
  private MainMenuScene owner;
  
  ContinueButton(final MainMenuScene scene, final String text)
  {
    super(text);
    this.owner = scene;
  }
  
  @Override
  protected final void onClick()
  {
    this.owner.savegameMenu.show();
  }
}
