/*
 * Times start/stop intervals in a window; reset moves the window's average, min, max and count
 * into the last fields that toString and print report, then clears it.
 */
package pka.android.timing;

import android.os.SystemClock;
import android.util.Log;

public class TimingStats {
	private long startTime;
	private int minMs, maxMs, totalMs, sampleCount;
	private int lastMinMs, lastMaxMs, lastCount;
	private float lastAverage;

	public TimingStats() {
		reset();
	}

	public final void start() {
		// With assertions on, start must follow construction or a stop.
		assert startTime==0;
		startTime = SystemClock.uptimeMillis();
	}
	
	public final void stop() {
		final int ms = (int)(SystemClock.uptimeMillis() - startTime);
		sampleCount++;
		totalMs += ms;
		if (ms < minMs) {
			minMs = ms;
		}
		if (ms > maxMs) {
			maxMs = ms;
		}
		startTime = 0;
	}

	public final void reset() {
		if (sampleCount != 0) {
			// Samples of 10 and 20 ms give "15.0 [10-20] ms [x2]"; an empty window reports zeros.
			lastAverage = totalMs / (float)sampleCount;
			lastMinMs = minMs;
			lastMaxMs = maxMs;
			lastCount = sampleCount;
		} else {
			lastCount = lastMaxMs = lastMinMs = 0;
			lastAverage = 0f;
		}
		sampleCount = 0;
		// MAX_VALUE lets the first stop set the minimum.
		minMs = Integer.MAX_VALUE;
		maxMs = totalMs = 0;
	}

	/**
	 * Logs the last window, as toString shows it.
	 */
	public final void print() {
		Log.d("sphdeb", toString());
	}

	public String toString() {
		return String.format("%.1f [%d-%d] ms [x%d]", lastAverage, lastMinMs, lastMaxMs, 
				lastCount);
	}
}
