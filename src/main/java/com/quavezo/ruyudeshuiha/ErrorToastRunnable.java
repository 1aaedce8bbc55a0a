/*
 * Runnable that shows the given message as a long toast on the menu screen's activity; severeFail
 * runs it on the UI thread.
 */
package com.quavezo.ruyudeshuiha;

import android.widget.Toast;

final class ErrorToastRunnable implements Runnable
{
  private MainMenuScreen owner;
  
  private String message;
  
  ErrorToastRunnable(final MainMenuScreen owner, final String message)
  {
    this.owner = owner;
    this.message = message;
  }
  
  @Override
  public final void run()
  {
    Toast.makeText(this.owner.activity, this.message, Toast.LENGTH_LONG).show();
  }
}
