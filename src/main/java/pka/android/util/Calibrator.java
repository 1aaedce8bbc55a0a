/*
 * Measures device speed by counting rounds of integer busy work completed before a deadline on
 * SystemClock.uptimeMillis. The work writes to an instance field, and the final state test reads
 * it, so the loop's result is used. The in-loop reset from zero to 12345 keeps that final test
 * from throwing.
 */
package pka.android.util;

import android.os.SystemClock;

public final class Calibrator 
{	
    private int state;	
	
	// Counts how many rounds of busy work fit into the given time.
	public static int calibrate(int durationMillis) 
	{
		long startTime = SystemClock.uptimeMillis();
		Calibrator calibrator = new Calibrator();
		int counter = 0;
		
		while (true)
		{
			for (int index = 0; index < 10; index++) {
				calibrator.state = (calibrator.state + 3) % 10000;
			}
			
			for (int index = 0; index < 10; index++) {
				calibrator.state = (calibrator.state + 1) << 1;
			}
			
			for (int index = 0; index < 10; index++) {
				calibrator.state = (calibrator.state + 3) % 10000;
			}

			for (int index = 0; index < 10; index++) {
				calibrator.state = calibrator.state + ((7 + calibrator.state)/2);
			}
			
			for (int index = 0; index < 10; index++) {
				calibrator.state = (calibrator.state + 1) << 1;
			}
			
			if (calibrator.state == 0) {
				calibrator.state = 12345;
			}
			
			counter++;
		
			// The clock is checked after each round, so at least one round counts even for a zero
			// duration.
			if (SystemClock.uptimeMillis() - startTime >= durationMillis) { 
				break;
			}
		}
		
		if (calibrator.state == 0) {
			throw new RuntimeException();
		}
		
		return counter;
	}
}
