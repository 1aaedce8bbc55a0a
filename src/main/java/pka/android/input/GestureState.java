/*
 * Mutable gesture record that GestureSurfaceView updates and a TouchHandler fills through target:
 * press and last positions, press time, pinch distance in scale, and the phase in state (0 idle, 1
 * pressed, 2 dragging, 3 scaling). The constants are pixel thresholds and per-event zoom bounds,
 * MAX_SCALE being about 1/MIN_SCALE.
 */
package pka.android.input;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pka.android.input.gesture.GestureTarget;
import pka.android.input.gesture.TouchHandler;

public final class GestureState {
	public static final short DRAG_THRESHOLD = 32;
	public static final short DRAG_DIFF_AND_TIME_THRESHOLD = DRAG_THRESHOLD / 2;
	public static final float SCALE_FACTOR_THRESHOLD = 20f;
	public static final float MAX_SCALE = 1.1111112f, MIN_SCALE = .9f;
	public float scale;
	public int lastX, lastY, downX, downY;
	public long downTime;
	public GestureTarget target;
	public int state;
	public TouchHandler sink;
	
	/**
	 * Leaves target and sink null; dispatch dereferences both on a press.
	 */
	public GestureState() {}
	
	public GestureState(TouchHandler gestureSink) {
		target = new GestureTarget();
		state = 0;
		sink = gestureSink;
	}

	public static void copy(final InputStream i, final OutputStream o) throws IOException {
int b;
while( (b = i.read()) != -1) o.write(b);
	}
}
