/*
 * Asked whether it takes a touch at (px, py); it sets on out the listeners for the gesture.
 */
package pka.android.input.gesture;

public interface TouchHandler {
	boolean handle(int px, int py, GestureTarget out);
}
