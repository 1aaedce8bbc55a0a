/*
 * Static slot for the current activity, written by GameActivity's constructor and read by
 * ToastRunnable.
 */
package pka.android.ui;

import android.app.Activity;

public final class ActivityHolder {
	public static Activity activity;
}
