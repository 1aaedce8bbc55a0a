/*
 * Listeners a TouchHandler picked for the current gesture; release notifies the release listener
 * at most once, then clears it.
 */
package pka.android.input.gesture;

public final class GestureTarget {
	public DragListener dragListener;
	public ScaleListener scaleListener;
	public ReleaseListener releaseListener;
	
	public final void release(final boolean canceled) {
		if (releaseListener != null) {
			releaseListener.end(canceled);
			releaseListener = null;
		}
	}
}
