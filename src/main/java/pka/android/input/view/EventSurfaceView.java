/*
 * Collects input in a fixed-size array and hands it on in batches. onKeyDown copies each key press
 * into a pooled KeyEventData and appends it with offer; flush dispatches every queued item in
 * order and empties the array, both under the lock on queue. dispatch passes key events to the
 * filter and returns them to the pool; subclasses override it for other events.
 */
package pka.android.input.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

import pka.android.input.EventFilter;
import pka.android.input.EventSink;
import pka.android.input.KeyEventData;
import pka.android.lowlevel.DebugLog;
import pka.util.pool2.RingPool;
import pka.util.pool2.ObjectPool;

public abstract class EventSurfaceView extends GLSurfaceView implements EventSink {

	protected Object[] queue;
	private int size;
	/**
	 * Read only when a view is constructed, so later changes affect only views built afterwards.
	 */
	public static int CAPACITY = 10;
	private ObjectPool pool;
	
	public EventSurfaceView(final Context context) {
		super(context);
		queue = new Object[CAPACITY];
		pool = new RingPool(CAPACITY, new EventFactory());
		size = 0;
	}

	public final boolean offer(final Object ev) {
		synchronized (queue) {
			// Full: the event is not stored and stays with the caller.
			if (size == queue.length) return false; // full
			queue[size++] = ev;
			return true;
		}
	}
	
	public final boolean isFull() {
		return size == queue.length;
	}
	
	public void flush() {
		synchronized (queue) {
for (int i = 0; i < size; i++) {
	try {
		dispatch(queue[i]);
	} catch (final Throwable t) {
		
		DebugLog.logErrorMessage("While dispatching " + 
queue[i].getClass().getCanonicalName(), t);
	}
}
			size = 0;
		}
	}
	
	protected void dispatch(final Object ev) {
		if (ev instanceof KeyEventData) {
			final KeyEventData k = (KeyEventData)ev;
			if (filter != null) {
				filter.accept(k);
			}
			pool.release(k);
		} else {
			throw new UnsupportedOperationException("Event: " + ev);
		}
	}
	
	private EventFilter filter;
	public final void setFilter(final EventFilter filter) {
		this.filter = filter;
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		synchronized (queue) {
			final boolean full = isFull();
			// When full, the key press is dropped but still reported handled.
			if (!full) {

				final KeyEventData k = (KeyEventData)pool.acquire();
				k.keyCode = event.getKeyCode();
				k.repeatCount = event.getRepeatCount();
				k.metaState = event.getMetaState();
				offer(k);
			}
		}
		return true; // Handled
	}

}
