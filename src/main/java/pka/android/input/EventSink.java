/*
 * Buffered input: setFilter picks the key callback, flush delivers queued events, post picks the
 * GestureState touches update.
 */
package pka.android.input;

public interface EventSink {
	void setFilter(EventFilter filter);
	void flush();
	void post(GestureState target);
}
