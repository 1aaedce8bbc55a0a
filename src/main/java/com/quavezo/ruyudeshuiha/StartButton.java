/*
 * Main-menu button that switches the renderer to the activity's level selection scene for a new
 * game.
 */
package com.quavezo.ruyudeshuiha;

/**
 * Start new game button.
 */
final class StartButton extends MenuButton
{
  private MainMenuScene owner;
  
  StartButton(final MainMenuScene scene, final String text)
  {
    super(text);
    this.owner = scene;
  }
  
  /**
   * Start level selection.
   */
  @Override
  protected final void onClick()
  {
    this.owner.owner.renderer.setScene(this.owner.owner.activity.levelSelect);
  }
}
