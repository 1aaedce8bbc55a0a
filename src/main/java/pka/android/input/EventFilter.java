/*
 * Receives each queued key event during EventSurfaceView's flush, before the event returns to its
 * pool.
 */
package pka.android.input;

public interface EventFilter {
	boolean accept(KeyEventData event);
}
