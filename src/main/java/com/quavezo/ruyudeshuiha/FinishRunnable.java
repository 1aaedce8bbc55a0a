/*
 * Runnable that calls finish() on the menu screen's render settings; severeFail posts it with a
 * 15-second delay.
 */
package com.quavezo.ruyudeshuiha;

/**
 * Terminate application delayed.
 */
final class FinishRunnable implements Runnable
{
  private MainMenuScreen owner;
  
  FinishRunnable(final MainMenuScreen owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    this.owner.getRenderSettings().finish();
  }
}
