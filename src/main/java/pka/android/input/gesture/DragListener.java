/*
 * Receives the pixel movement since the previous move while a drag runs.
 */
package pka.android.input.gesture;

public interface DragListener {
	void drag(float dx, float dy);
}
