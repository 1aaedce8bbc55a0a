/*
 * Reports a native crash signal through DebugLog with the trace session id. It then launches the
 * configured crash activity, passing the signal, process id and compressed trace data as extras.
 */
package pka.android.lowlevel;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import pka.android.trace.TraceLog;

public class NativeCrash {
	public static Activity activity;
	public static Class<?> crashActivityClass;
	
	// reports a crash signal and starts the crash activity with the tracking data
	public static void onCrash(int signal) {
		// The fresh Exception captures the Java stack at the moment the crash is reported.
		DebugLog.logErrorMessage("NativeCrash SIG:" + signal + " SID: " + Long.toHexString(TraceLog.instance.sessionId), new Exception());
		if (activity != null) {
			try {
				Intent intent = new Intent(activity.getApplicationContext(), crashActivityClass);
				intent.putExtra("SIGNAL", signal);
				intent.putExtra("PID", android.os.Process.myPid());
				// takeCompressed returns null when no trace data is buffered, so this extra may be
				// null.
				intent.putExtra("TRACKING", TraceLog.instance.takeCompressed());
				activity.startActivity(intent);
				// Clearing the activity makes later signals log only, without launching another
				// crash screen.
				activity = null;
			} catch(Throwable t) {
				Log.d("sphdeb", "onCrash " + t);
			}
		}
	}
}
