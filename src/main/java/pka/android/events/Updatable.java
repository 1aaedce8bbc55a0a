/*
 * Receives an update with the elapsed time given in seconds as a float.
 */
package pka.android.events;

public interface Updatable {
	void update(float secondsElapsed);
}
