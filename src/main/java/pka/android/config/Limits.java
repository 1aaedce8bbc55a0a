/*
 * Groups four integer limits as instance fields, each with a default value set at construction.
 */
package pka.android.config;

public final class Limits {
	public int cacheSize = 256000;
	public int timeout = 5000;
	public int maxEntries = 100;
	public int fps = 60;
}
