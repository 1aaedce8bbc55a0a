/*
 * Main-menu button that ends the app by calling finish() on the menu screen's activity.
 */
package com.quavezo.ruyudeshuiha;

/**
 * Exit button.
 */
final class ExitButton extends MenuButton
{
  private MainMenuScene owner;
  
  ExitButton(final MainMenuScene scene, final String text)
  {
    super(text);
    this.owner = scene;
  }
  
  @Override
  protected final void onClick()
  {
    this.owner.owner.activity.finish();
  }
}
