/*
 * Finishes its activity when a "com.quavezo.EXIT" broadcast arrives with a pid that differs from
 * this process's own, and logs the event. The reference is then cleared, so later signals finish
 * nothing. A missing pid extra reads as 0, which counts as a different pid.
 */
package com.quavezo.ruyudeshuiha;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pka.android.trace.TraceLog;

public class RoboticReceiver extends BroadcastReceiver {
  private Activity activity;

  public RoboticReceiver(Activity context) {
    this.activity = context;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (action.equals("com.quavezo.EXIT")) {
      int pid = intent.getIntExtra("pid", 0);
      if (pid != android.os.Process.myPid()) {
        TraceLog.instance.writeEvent("ReceiveExitSignal");
        if (activity != null) {
          activity.finish();
        }
        activity = null;
      }
    }
  }
}
