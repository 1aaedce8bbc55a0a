/*
 * Measures how long each step of a repeated cycle takes. mark(phase) charges the time since the
 * previous mark, of any phase, to the given phase and updates its total, count, average and
 * maximum; the first mark only starts the clock. toString lists each phase's truncated average and
 * maximum, then sums of both over phases 1 and up.
 */
package pka.android.timing;

import android.os.SystemClock;

import app.buffer.StringSink;

/* Simple timing measurement */
public final class PhaseTimer {
	private long lastTime, firstTime;
	private int[] totals, maxDurations, counts;
	private float[] averages;
	private int hits; 
	private String[] names;

	public PhaseTimer(final String[] phasesNames) {
		this(phasesNames.length);
		names = new String[phasesNames.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = phasesNames[i].toString();
		}
	}
	
	private PhaseTimer(final int size) {
		totals = new int[size];
		maxDurations = new int[size];
		counts = new int[size];
		averages = new float[size];
	}
	
	public PhaseTimer() {
		// Eight unnamed phases, labelled s0 to s7 by toString.
		this(8);
	}
	
	public final void mark(int phase) {
		final long time = SystemClock.uptimeMillis();
		if (phase == 0) {
			if (firstTime == 0) {
				firstTime = SystemClock.uptimeMillis();
			}
			hits++;
		}
		// Marks of phase 0 at 100 ms, 1 at 110, 2 at 125 and 0 at 140 charge 10 to phase 1, 15 to
		// phase 2 and 15 to phase 0.
		if (lastTime != 0) {
			final int t = (int)(time - lastTime);
			totals[phase] += t;
			counts[phase]++;
			averages[phase] = (float) totals[phase] / counts[phase];
			if (t > maxDurations[phase]) {
				maxDurations[phase] = t;
			}
		}
		lastTime = time;
	}
	
	@Override
	public final String toString() {
		final StringSink text = new StringSink();
		for (int i = 0; i < totals.length; i++) {
			if (names == null) {
				text.appendChar('s');
				text.appendInt(i);
			} else {
				text.appendString(names[i]);				
			}
			text.appendChar(':');
			text.appendInt((int)averages[i]);
			text.appendString(" (mx:");
			text.appendInt(maxDurations[i]);
			text.appendString(") ");
		}
		text.appendString("(sum:");
		float avg = 0f;
		// Starting at 1 leaves phase 0 out of the sum.
		for (int i = 1; i < averages.length; i++) {
			avg += averages[i];
		}
		text.appendInt((int)avg);
		text.appendString(" mx:");
		avg = 0f;
		for (int i = 1; i < maxDurations.length; i++) {
			avg += maxDurations[i];
		}
		text.appendInt((int)avg);
		text.appendString(") ");
		return text.toString();
	}
}
