/*
 * Hands out the park slot layout as a new six-entry array on each call, so callers may change
 * their copy.
 */
package pka.android.support.motion.presets;

/**
 * Slot layout of the park activity: from every sub direction the unit takes the micro action
 * that moves it to the centre of its tile (sub direction 5).
 */
public final class ParkPreset {
	public static byte[] slots() {
		return new byte[] { 5, 5, 5, 5, 5, 5 };
	}
}
