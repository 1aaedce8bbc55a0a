/*
 * Receives per-move zoom factors, which GestureSurfaceView clamps between 0.9 and about 1.111.
 */
package pka.android.input.gesture;

public interface ScaleListener {
	void scale(float scale);
}
