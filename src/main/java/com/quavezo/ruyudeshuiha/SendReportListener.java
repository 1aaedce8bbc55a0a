/*
 * Click handler for the crash screen's send button that hands off to CrashActivity's log-collector
 * flow.
 */
package com.quavezo.ruyudeshuiha;

import android.view.View;

final class SendReportListener implements View.OnClickListener {
  private CrashActivity crashActivity;

  SendReportListener(CrashActivity crashActivity) {
    this.crashActivity = crashActivity;
  }

  @Override
  public final void onClick(View sendreport) {
    crashActivity.installLogCollectorAndSendLog();
  }
}
