/*
 * A one-shot broadcast receiver: the first broadcast makes the crash activity mail its log, and
 * then the receiver unregisters itself.
 */
package com.quavezo.ruyudeshuiha;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CrashMailReceiver extends BroadcastReceiver {
	private CrashActivity activity;
	
	CrashMailReceiver(CrashActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		this.activity.sendLogByMail();
		this.activity.unregisterReceiver(this);
	}
}
