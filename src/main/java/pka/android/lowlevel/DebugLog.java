/*
 * Static logging facade. Each call writes to the Android log under the tag "sphdeb" and, if a
 * reporter is set, forwards the same message and throwable to it as an error or a warning.
 */
package pka.android.lowlevel;

import android.util.Log;

import pka.android.render.BaseRenderer;
import pka.android.util.ErrorLog;

public final class DebugLog {
	/**
	 * Null until assigned; while null, messages go only to the Android log.
	 */
	public static ErrorLog reporter;
	public static BaseRenderer eventTracker = null;

	public static void logException(Throwable throwable) {
		Log.e("sphdeb", "", throwable);
		if (reporter != null) {
			// Errors logged from an exception alone reach the reporter with a null message.
			reporter.error(null, throwable);
		}
	}

	public static void logErrorMessage(String message, Throwable throwable) {
		Log.e("sphdeb", message, throwable);
		if (reporter != null) {
			reporter.error(message, throwable);
		}
	}

	public static void logErrorText(String text) {
		Log.e("sphdeb", text);
		if (reporter != null) {
			reporter.error(text, null);
		}
	}

	public static void logWarn(String message) {
		Log.w("sphdeb", message);
		if (reporter != null) {
			reporter.warn(message, null);
		}
	}

	public static void logWarnException(String message, Throwable throwable) {
		Log.w("sphdeb", message, throwable);
		if (reporter != null) {
			reporter.warn(message, throwable);
		}
	}
}
