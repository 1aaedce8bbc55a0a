/*
 * Logs a Contact trace event, then opens AppConfig.contactUri with an ACTION_VIEW intent started
 * from the given activity. ReportBugItem runs it on that activity's UI thread.
 */
package com.quavezo.ruyudeshuiha.menu;

import android.content.Intent;

import com.quavezo.ruyudeshuiha.AppConfig;
import pka.android.bluetooth.GameActivity;
import pka.android.trace.TraceLog;

final class OpenContactRunnable implements Runnable {

	private GameActivity activity;

	OpenContactRunnable(GameActivity activity2) {
		activity = activity2;
	}

	public final void run() {
		TraceLog.instance.writeEvent("Contact");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(AppConfig.contactUri);
		activity.startActivity(intent);
	}
}
