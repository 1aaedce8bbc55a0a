/*
 * Shows text as a long toast using the application context of ActivityHolder.activity; it must run
 * on a thread with a Looper, such as the main thread.
 */
package pka.android.ui;

import android.widget.Toast;

public final class ToastRunnable implements Runnable {

	private String text;

	public ToastRunnable(String text) {
		this.text = text;
	}

	@Override
	public final void run() {
		Toast.makeText(ActivityHolder.activity.getApplicationContext(),
				text, Toast.LENGTH_LONG).show();
	}
}
