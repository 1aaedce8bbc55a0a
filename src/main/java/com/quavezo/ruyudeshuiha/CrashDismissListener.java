/*
 * Click listener that ends the crash activity with finish() when the bound view is clicked.
 */
package com.quavezo.ruyudeshuiha;

import android.view.View;

/**
 * Closes the crash screen.
 */
final class CrashDismissListener implements View.OnClickListener
{
  private CrashActivity owner;
  
  CrashDismissListener(final CrashActivity activity)
  {
    this.owner = activity;
  }


  @Override
  public final void onClick(final View view)
  {
    this.owner.finish();
  }

}
