/*
 * Holds three mutable static int color values that the rest of the program can read or overwrite.
 */
package pka.android.config;

public final class Colors {
	public static int defaultColor = -23296;
	public static int overlayColor = -1711299328;
	public static int highlightColor = 0x80FFFFFF;
}
