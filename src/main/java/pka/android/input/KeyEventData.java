/*
 * Copy of a key press's code, repeat count and meta state, pooled and queued by EventSurfaceView.
 */
package pka.android.input;

public final class KeyEventData {

	public int keyCode;
	public int repeatCount;
	public int metaState;
	
}
