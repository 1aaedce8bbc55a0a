/*
 * Records an error or warning as a trace event, with the message under key m and the throwable's
 * text under key e.
 */
package pka.android.util;

import pka.android.trace.TraceLog;
import app.util.Diagnostics;

public final class ErrorLog 
{	
	public static void error(String text, Throwable e) {
		TraceLog.instance.writeEventPairs("Error", "m", text, "e", Diagnostics.throwableToString(e));
	}
	
	public static void warn(String text, Throwable e) 
	{
		TraceLog.instance.writeEventPairs("Warn", "m", text, "e", Diagnostics.throwableToString(e));
	}
}
