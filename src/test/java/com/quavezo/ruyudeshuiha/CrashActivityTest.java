/*
 * Drives CrashActivity's two buttons. Close must finish the activity. Send report starts the log
 * collector's send action at once, or, when nothing resolves that action, opens the collector's
 * market page and sends after the package-added broadcast arrives.
 */
package com.quavezo.ruyudeshuiha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashActivityTest {
  /**
   * Intent action of the external log collector; whether the package manager resolves it decides
   * which send path the activity takes.
   */
  private static final String SEND_LOG = "com.xtralogic.logcollector.intent.action.SEND_LOG";

  private CrashActivity start() {
    // setup runs create, start and resume, so the buttons exist before any click.
    ActivityController<CrashActivity> c = Robolectric.buildActivity(CrashActivity.class).setup();
    return c.get();
  }

  @Test
  public void closeFinishesTheCrashScreen() {
    CrashActivity activity = start();
    activity.findViewById(R.id.close).performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void sendWithoutCollectorOpensItsMarketPageAndSendsOnceInstalled() {
    CrashActivity activity = start();
    activity.findViewById(R.id.sendreport).performClick();
    Intent market = shadowOf(activity).getNextStartedActivity();
    assertEquals(Uri.parse("market://details?id=com.xtralogic.android.logcollector"), market.getData());

    Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED,
        Uri.parse("package:com.xtralogic.android.logcollector"));
    activity.sendBroadcast(added);
    // The broadcast reaches the activity's receiver only once the paused main looper runs its
    // queue.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    Intent send = shadowOf(activity).getNextStartedActivity();
    assertEquals(SEND_LOG, send.getAction());
    // The DATA extra carries the mailto address the report goes to.
    assertEquals(Uri.parse("mailto:reports@mail.example"),
        send.getParcelableExtra("com.xtralogic.logcollector.intent.extra.DATA"));
  }

  @Test
  public void sendWithCollectorSendsTheLogAtOnce() {
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = "com.xtralogic.android.logcollector";
    info.activityInfo.name = "Collector";
    CrashActivity activity = start();
    // Added after start, so the activity must look up the collector when the button is clicked,
    // not when it is created.
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(SEND_LOG), info);
    activity.findViewById(R.id.sendreport).performClick();
    assertEquals(SEND_LOG, shadowOf(activity).getNextStartedActivity().getAction());
  }
}
