/*
 * Defines only reads: nothing here adds values or bounds-checks back.
 */
package pka.util.pool;

/**
 * A series of values read back from the newest (back 0) for charts.
 */
public interface FloatSeries {
	float valueAt(int back);

	int length();

	float max();
}
