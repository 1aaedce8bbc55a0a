/*
 * Main-menu button that switches the renderer to the activity's multiplayer screen for a new game.
 */
package com.quavezo.ruyudeshuiha;

import pka.android.render.BaseRenderer;

/**
 * Multiplayer button.
 */
final class MultiplayerButton extends MenuButton
{
  private MainMenuScene owner;
  
  MultiplayerButton(final MainMenuScene scene, final String text)
  {
    super(text);
    this.owner = scene;
  }
  
  /**
   * Open the multiplayer screen for a new game.
   */
  @Override
  protected final void onClick()
  {
    final BaseRenderer engine = this.owner.owner.renderer;
    final MultiplayerScreen screen = this.owner.owner.activity.connectorScreen;
    // pendingSlot must be set before setScene, because MultiplayerScreen.accept asserts it is no
    // longer -100; -1 marks a new game.
    screen.pendingSlot = -1;
    engine.setScene(screen);
  }
}
