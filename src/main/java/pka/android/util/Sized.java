/*
 * Contract for anything that reports an integer width and height.
 */
package pka.android.util;

public interface Sized 
{
	int getWidth();
	int getHeight();
}
