package app.math;

public class MathUtils {
	public static final double LOG_2 = Math.log( 2 );


	public static float clamp( float min, float max, float value ){
		if( value < min ) value = min;
		else if( value > max ) value = max;
		return value;
	}


	/**
	 * Rounds up to the next power of two.
	 */
	public static int nextPowerOfTwo( int target ){
		// Decrementing first lets exact powers return themselves: 16 gives 16, 17 gives 32. 0
		// gives 0. Inputs above 2^30 wrap to Integer.MIN_VALUE.
		target--;
		target |= target >> 1;
		target |= target >> 2;
		target |= target >> 4;
		target |= target >> 8;
		target |= target >> 16;
		target++;
		return target;
	}
	
	
	/**
	 * Converts a range between -1.0 and 1.0 to one between -127 and 127.
	 */
	public static byte floatToByte( float f ){
		assert f >= -1 && f <= +1;
		// The cast truncates toward zero, so 0.5 gives 63.
		return (byte) (f*127);
	}
}
