/*
 * Main-menu button that puts the scene's options menu onto the window stack; that menu saves
 * settings and clears the stack when dismissed.
 */
package com.quavezo.ruyudeshuiha;

/**
 * Options menu button.
 */
final class OptionsButton extends MenuButton
{
  private MainMenuScene owner;
  
  OptionsButton(final MainMenuScene scene, final String text)
  {
    super(text);
    this.owner = scene;
  }
  
  /**
   * Open options menu.
   */
  @Override
  protected final void onClick()
  {
    this.owner.screenStack.setContent(this.owner.exitHandler);
  }
}
