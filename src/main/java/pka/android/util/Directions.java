/*
 * Helpers for grid points packed into one int. x is the low 16 bits, read as a signed short, and y
 * is the high 16 bits, read by arithmetic shift. They map neighbour steps to direction codes 0 to
 * 3, test bounds, format points and measure distances.
 */
package pka.android.util;

import android.util.FloatMath;

import pka.android.bluetooth.BluetoothController;
import app.buffer.TextSink;
import pka.util.pool.NumberText;

public final class Directions 
{	
	private Directions() {}
	
	/**
	 * Eight neighbours clockwise from y-1: index 0 is (0,-1), 2 is (+1,0), 4 is (0,+1) and 6 is
	 * (-1,0). Each even index is a 4-direction code doubled.
	 */
	public final static byte[] DX8 = { 
		0, 1, 1,  1,  0, -1, -1, -1 
	};

	public final static byte[] DY8 = { 
		-1, -1, 0,  1, 1,  1, 0, -1
	};
	
	/**
	 * The same four steps as packed deltas, in code order 0 to 3: y-1, x+1, y+1, x-1.
	 */
	public final static int[] PACKED_DIRS4 = {
		(-1) << 16, 
		 1, 
		 1 << 16, 
		 -1
	};

	/**
	 * Packed form of DX8/DY8 in the same index order. For example, index 5 is (1<<16)-1, meaning
	 * y+1 and x-1.
	 */
	public final static int[] PACKED_DIRS8 = {
		(-1) << 16, 
		(-1 << 16) | 1, 
		 1, 
		 (1 << 16) | 1, 
		 1 << 16, 
		 (1 << 16) - 1, 
		 (-1), 
		 (-1 << 16) - 1
	};
	
	/**
	 * Returns 0 for (0,-1), 1 for (1,0), 2 for (0,1) and 3 for (-1,0). Any other delta, including
	 * diagonals and (0,0), gives -1.
	 */
	public static byte directionFromDelta(int deltaX, int deltaY)
    {
        byte result = (byte)-1;
        switch (deltaX)
        {
            case -1: switch (deltaY)
            {
                case 0: result = 3; break;
            } break;
            case 0: switch (deltaY)
            {
                case -1: result = 0; break;
                case 1:  result = 2; break;
            } break;
            case 1: switch (deltaY)
            {
                case 0: result = 1; break;
            } break;
        }
        return result;
    }
	
	public static byte directionBetween(int from, int to) 
	{
		// Example: going from x 5 to x 6 on the same row gives delta (1,0) and code 1.
		int deltaX = (short)to - (short)from;
		int deltaY = (to >> 16) - (from >> 16);
		return directionFromDelta(deltaX, deltaY);
	}

	public static byte directionBetween8(int from, int to) 
	{
		// Deltas are narrowed to short, then the longer axis wins and ties go to the vertical
		// codes. So (2,2) gives 2, (3,-2) gives 1 and (0,0) gives 0. Only codes 0 to 3 are
		// returned.
		int deltaX = (short)((short)to - (short)from);
		int deltaY = (short)((to >> 16) - (from >> 16));
		
		int result;
		if (deltaX > 0)
		{
			if (deltaY > 0) 
			{
				if (deltaX > deltaY) {
					result = 1;
				} else {
					result = 2;
				}
			} 
			else 
			{
				deltaY = -deltaY;
				
				if (deltaX > deltaY) {
					result = 1;
				} else {
					result = 0;
				}
			}
		} 
		else
		{
			deltaX = -deltaX;

			if (deltaY > 0) 
			{
				
				if (deltaX > deltaY) {
					result = 3;
				} else {
					result = 2;
				}
			} 
			else 
			{
				deltaY = -deltaY;
				
				if (deltaX > deltaY) {
					result = 3;
				} else {
					result = 0;
				}
			}
		}
		
		return (byte)result;
	}
	
	public static boolean inBounds(int cell, int aWidth, int aHeight)
	{
		int x = (short)cell;
		int y = cell >> 16;
		return (x >= 0 && y >= 0 && x < aWidth && y < aHeight);
	}

	public static boolean inBoundsFast(int cell, int aWidth, int aHeight)
	{
		// The mask tests the sign bits of both halves at once, rejecting negative x or y just as
		// inBounds does.
		return (cell & 0x80008000) == 0	&& (short)cell < aWidth && (cell >> 16) < aHeight;
	}

	public static String formatPoint(int point) 
    {
        // -268435457 is the sentinel printed as XYNULL. Any other value prints as x/y, padded by
        // NumberText.
        return point == -268435457 
        	? "XYNULL" 
            : NumberText.toPaddedString((short) point) + "/" + NumberText.toPaddedString(point >> 16);
    }
    
    public static void writePoint(TextSink sink, int point) 
    {
        if (point == -268435457) {
            sink.appendString("XYNULL");
            return;
        }
        
        // A negative half is flagged, but its numbers are still written after the prefix.
        if ((point & 0x80008000) != 0) {
            sink.appendString("XYBAD:");
        }
        
        BluetoothController.writeInt(sink, (int)(short)point, 3);
        sink.appendString("/");
        BluetoothController.writeInt(sink, point >> 16, 3);
    }

	public static int manhattanDistance(int point1, int point2)
	{
		return 
			Math.abs((short)point1 - (short)point2) +
			Math.abs((point1 >> 16) - (point2 >> 16));
	}
	
	public static int euclideanDistance(int point1, int point2)
	{
		int deltaX = (short)point1 - (short)point2;
		int deltaY = (point1 >> 16) - (point2 >> 16);
		// The result is truncated: delta (3,4) gives 5 and delta (1,1) gives 1.
		return (int)FloatMath.sqrt(deltaX * deltaX + deltaY * deltaY);
	}
}
