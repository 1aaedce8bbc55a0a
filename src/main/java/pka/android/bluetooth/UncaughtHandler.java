/*
 * Logs an uncaught exception, starts the trace upload and waits up to 5000 for it, then passes the
 * exception to whichever default handler was installed when this object was constructed.
 */
package pka.android.bluetooth;

import pka.android.lowlevel.DebugLog;
import pka.android.trace.TraceLog;

public final class UncaughtHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultHandler;

	public UncaughtHandler() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		DebugLog.logErrorMessage("UNCAUGHT", ex);
		TraceLog log = TraceLog.instance;
		log.startUpload();
		log.waitForUpload(5000);
		defaultHandler.uncaughtException(thread, ex);
	}
}
