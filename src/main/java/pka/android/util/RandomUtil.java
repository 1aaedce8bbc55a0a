/*
 * Random helpers sharing one Random instance. They pick packed points near a given point, shuffle
 * an array prefix, and choose one set bit of a direction mask.
 */
package pka.android.util;

import java.util.Random;

import pka.android.input.view.EventFactory;

public final class RandomUtil 
{
	public static Random random = new Random();
	
	private RandomUtil() {}
	
	public static int randomPointNear(int point, int maxRange)
	{
		// Each axis moves by nextInt(2*maxRange) - maxRange, that is -maxRange to maxRange-1. Each
		// half is masked to 16 bits so a negative x does not borrow from y. maxRange must be
		// positive.
		return 
			((random.nextInt(maxRange << 1) - maxRange + (short)point) & 0xffff)
			| (((random.nextInt(maxRange << 1) - maxRange + (point >> 16)) & 0xffff) << 16);
	}

	public static int randomPointInRange(int point, int maxRangeMin, int maxRangeMax)
	{
		if (maxRangeMax > maxRangeMin) 
		{
			// The total step count is picked in [min, max) when max exceeds min. Example with min
			// 4: distX is 0 to 3 and distY takes the rest, so the Manhattan distance is exactly 4.
			maxRangeMin += random.nextInt(maxRangeMax - maxRangeMin);
		}
		
		int distX = (maxRangeMin > 0)
			? random.nextInt(maxRangeMin)
			: 0;
		
		int distY = maxRangeMin - distX;

		return 
			((((random.nextBoolean() ? 1 : -1) * distX + (short)point) & 0xffff))
			| ((((random.nextBoolean() ? 1 : -1) * distY + (point >> 16)) & 0xffff) << 16);	
	}

	public static void shuffle(Object[] array, int toIndex) 
	{
	    while (toIndex > 1)
	    {
	        // Fisher-Yates over the first toIndex slots only: slot j swaps with a random slot in
	        // 0..j.
	        int index = random.nextInt(--toIndex + 1);
	        Object o = array[index];
	        array[index] = array[toIndex];
	        array[toIndex] = o;
	    }
	}
	
	public static byte randomDirection(int bitmap) 
	{
		// An empty mask returns -1, and a single bit is returned without drawing a random number.
		byte c = (byte)Integer.bitCount(bitmap);
		
		if (c == 0) {
			return (byte)-1;
		}
		
		if (c == 1) {
			return EventFactory.nthSetBit(bitmap, 0);
		} else {
			return EventFactory.nthSetBit(bitmap, random.nextInt(c));
		}
	}
}
