/*
 * Told when a press ends; canceled is true only if lifted while still a plain press.
 */
package pka.android.input.gesture;

public interface ReleaseListener {
	void end(boolean canceled);
}
