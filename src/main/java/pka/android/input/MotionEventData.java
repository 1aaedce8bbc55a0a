/*
 * Copy of a touch event: action, first pointer in x,y, second in x1,y1 (-1 when absent), time.
 */
package pka.android.input;

import android.util.FloatMath;

public final class MotionEventData {
	public int action;
	public float x, y;
	public float x1, y1;
	public long eventTime;
	
	/**
	 * Gap between the two pointers; (0,0) and (3,4) give 5.
	 */
	public final float distance() {
		final float dx = x - x1, dy = y - y1;
		return FloatMath.sqrt(dx * dx + dy * dy);
	}
	
	@Override
	public final java.lang.String toString() {
		return "ACTION=" + (action & 0xFF) + " (" + action + ") X="
				+ x + " Y=" + y + " X1=" + x1 + " Y1=" + y1;
	}
}
