/*
 * Sunli ignores the activity and returns.
 */
package com.zhow.winter;

import android.app.Activity;

/**
 * Stand-in for an outside SDK that the activity's constructor calls; it is not part of this
 * project and does nothing here.
 */
public final class Mimi {
  private Mimi() {
  }

  public static void Sunli(Activity activity) {
  }
}
