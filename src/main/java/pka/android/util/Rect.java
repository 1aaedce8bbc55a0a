/*
 * A mutable rectangle of position and size. equals delegates to matches, which compares x, y,
 * width and height.
 */
package pka.android.util;

public final class Rect 
{
	public int x, y;
	public int width, height;
	
	@Override
	public final boolean equals(Object o) 
	{
		Rect other = (Rect)o;
		return matches(other);
	}
	
	public final boolean matches(Rect other) 
	{
		return 
			x == other.x &&
			width == other.width && 
			y == other.y && 
			height == other.height;
	}
}
