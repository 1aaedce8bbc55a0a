/*
 * Turns touch input into press, drag and pinch gestures. onTouchEvent copies each MotionEvent into
 * a pooled MotionEventData and queues it; the inherited flush sends it to dispatch, which advances
 * the GestureState given to post and calls the listeners that the state's TouchHandler put into
 * its GestureTarget. Key events fall through to the parent.
 */
package pka.android.input.view;

import android.content.Context;
import android.view.MotionEvent;

import pka.android.input.GestureState;
import pka.android.input.MotionEventData;
import pka.android.input.gesture.DragListener;
import pka.android.input.gesture.GestureTarget;
import pka.android.input.gesture.ScaleListener;
import pka.util.pool2.RingPool;
import pka.util.pool2.ObjectPool;

public final class GestureSurfaceView extends EventSurfaceView {

	/**
	 * Own pool for motion events; the parent's key pool is private to it.
	 */
	private ObjectPool pool;
	private GestureState target;
	
	public GestureSurfaceView(final Context context) {
		super(context);
		pool = new RingPool(CAPACITY, new MotionEventFactory((byte) 0));
	}
	
	@Override
	public final void post(final GestureState target) {
		// With no state posted, touches are still drained and pooled but ignored.
		this.target = target;
	}
	
	@Override
	public final void flush() {
		super.flush();
	}
	
	@Override
	protected final void dispatch(final Object ev) {
		if (ev instanceof MotionEventData) {
			final MotionEventData me = (MotionEventData)ev;
			try {
				if (target != null) {
					final GestureState gestureState = target;
					final int x = (int)me.x;
					final int y = (int)me.y;
					// Masking drops the pointer-index bits so multi-touch actions match.
					switch (me.action & 0xff) {
						case MotionEvent.ACTION_UP:
							// end gets true only if the finger lifts while still pressed; once a
							// drag or pinch began, release(false) already cleared the listener.
							gestureState.target.release(gestureState.state == 1);
							break;
						case MotionEvent.ACTION_DOWN:
							gestureState.lastX = gestureState.downX = x;
							gestureState.lastY = gestureState.downY = y;
							gestureState.downTime = me.eventTime;
							// Clears the previous gesture's listeners so only what sink.handle
							// sets for this press is used.
							gestureState.target.dragListener = null;
							gestureState.target.scaleListener = null;
							gestureState.target.releaseListener = null;
							gestureState.sink.handle(gestureState.downX, 
									gestureState.downY, gestureState.target);
							gestureState.state = 1;
							break;
						case MotionEvent.ACTION_POINTER_UP:
							gestureState.state = 0;
							break;
						case MotionEvent.ACTION_POINTER_DOWN:
							final float d = me.distance();
							gestureState.scale = d;
							// A pinch starts only when the pointers are over 20 px apart and none
							// is running.
							if (gestureState.state != 3 && d > GestureState.SCALE_FACTOR_THRESHOLD) {
								gestureState.target.release(false);
								// Scaling needs a scale listener from the press hit; the sink is
								// then asked again at the pointers' midpoint, e.g. x 100 and 201
								// give 150.
								if (gestureState.target.scaleListener != null) {
									gestureState.target.dragListener = null;
									gestureState.target.scaleListener = null;
									gestureState.target.releaseListener = null;
									gestureState.sink.handle(
											(int)(me.x + me.x1) / 2, (int)(me.y + me.y1) / 2, 
											gestureState.target);
									gestureState.target.release(false);
									gestureState.state = 3;
								} else {
									gestureState.state = 0;
								}
							}
							break;
						case MotionEvent.ACTION_MOVE:
							// Largest axis distance from the press point; (0,0) to (20,5) gives
							// 20.
							final int diff = java.lang.Math.max(
									java.lang.Math.abs(x - gestureState.downX), 
									java.lang.Math.abs(y - gestureState.downY));
							// Drag starts past 32 px, or past 16 px after 200 ms; the move above
							// at 250 ms qualifies.
							if (gestureState.state == 1 && 
									(diff > GestureState.DRAG_THRESHOLD || 
											(me.eventTime - gestureState.downTime > 200 &&
											diff > GestureState.DRAG_DIFF_AND_TIME_THRESHOLD)
									)) {
										gestureState.target.release(false);
										// From (0,0) to (20,5), lastX becomes 10 and lastY 2, so
										// the first call is drag(10, 3).
										gestureState.lastX = (gestureState.lastX + x) / 2;
										gestureState.lastY = (gestureState.lastY + y) / 2;
										gestureState.state = 2;
							} else if (gestureState.state == 1) {
								// Still a plain press; nothing to do yet
								final GestureTarget pressed = gestureState.target;
							}
							if (gestureState.state == 2) {
								final DragListener dragListener = gestureState.target.dragListener;
								if (dragListener != null) {
									dragListener.drag(x - gestureState.lastX, y - gestureState.lastY);
								}
								gestureState.lastX = x;
								gestureState.lastY = y;
							} else if (gestureState.state == 3) {
								final float ds = me.distance();
								final ScaleListener scaleListener = gestureState.target.scaleListener;
								if (scaleListener != null) {
									// New over previous pointer distance; 100 to 150 gives 1.5,
									// clamped to about 1.111.
									float factor = ds / gestureState.scale;
									if (factor < GestureState.MIN_SCALE) {
										factor = GestureState.MIN_SCALE;
									}
									if (factor > GestureState.MAX_SCALE) {
										factor = GestureState.MAX_SCALE;
									}
									scaleListener.scale(factor);
								}
								gestureState.scale = ds;
							}
							if ((me.action & 0xff) == MotionEvent.ACTION_UP) {
								gestureState.state = 0;
							}
							break;
						default:
							// Unknown
							break;
					}
				}
			} finally {
				// Returns the event to the pool even when a listener throws.
				pool.release(me);
			}
		} else {
			super.dispatch(ev);
		}
	}
	
	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		synchronized (queue) {
			final boolean full = isFull();
			// Full queue: the touch is dropped yet reported handled.
			if (full) {
				return true;
			}
			final MotionEventData me = (MotionEventData)pool.acquire();
			me.action = event.getAction();
			me.x = event.getX();
			me.y = event.getY();
			if (event.getPointerCount() > 1) {
				me.x1 = event.getX(1);
				me.y1 = event.getY(1);					
			} else {
				me.x1 = me.y1 = -1;
			}
			me.eventTime = event.getEventTime();
			offer(me);
		}

		// Blocks the calling thread for 15 ms after each touch event.
		try {
			java.lang.Thread.sleep(15);
		} catch (final InterruptedException ignore) {}
		return true; // Handled
	}
}
