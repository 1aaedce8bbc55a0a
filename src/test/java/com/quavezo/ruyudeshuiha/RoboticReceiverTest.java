/*
 * Registers RoboticReceiver on a bare activity and sends the exit broadcast twice, first with this
 * process's pid and then with another.
 */
package com.quavezo.ruyudeshuiha;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The exit signal: a newly started process tells the older ones to finish. */
@RunWith(RobolectricTestRunner.class)
public class RoboticReceiverTest {
  private static Intent exit(int pid) {
    Intent intent = new Intent("com.quavezo.EXIT");
    // The pid extra names the sender; the receiver finishes the activity only for a pid other than
    // its own.
    intent.putExtra("pid", pid);
    return intent;
  }

  @Test
  public void signalOfAnotherProcessFinishesTheActivityButItsOwnDoesNot() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    activity.registerReceiver(new RoboticReceiver(activity), new IntentFilter("com.quavezo.EXIT"));

    activity.sendBroadcast(exit(Process.myPid()));
    // Idling the main looper delivers the queued broadcast before the check.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(activity.isFinishing());

    // myPid() + 1 is simply any pid that differs from ours.
    activity.sendBroadcast(exit(Process.myPid() + 1));
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
  }
}
