/*
 * Makes new KeyEventData objects for EventSurfaceView's key pool, plus static bit helpers.
 */
package pka.android.input.view;

import pka.util.factory.ObjectFactory;
import pka.android.input.KeyEventData;

public final class EventFactory implements ObjectFactory {
	public final Object create() {
		return new KeyEventData();
	}

	public static byte rotateLeft(final byte bits, int shift) {
	    shift &= 7;
	    // Shift is taken mod 8; (byte)0x81 rotated by 1 or 9 gives 0x03.
	    return shift != 0 ? (byte)(bits << shift | (bits & 0xFF) >>> 8 - shift) : bits;
	}

	public static byte rotateNibble(final byte bits, int shift) {
	    shift &= 3;
	    // Rotates right within the low four bits, shift mod 4; 0x01 by 1 gives 0x08.
	    return shift != 0 ? (byte)((bits >>> shift | bits << 4 - shift) & 0x0F) : bits;
	}
	
	public static byte lowestSetBit(byte value) {
		int that = 0;
        for(; that < 8; value >>>= 1, that++) {
            // Index of the lowest set bit, e.g. 0x0C gives 2; zero gives -1.
            if((value & 1) == 1) return (byte)that;
        }
        return -1;
    }

	public static byte nthSetBit(int bits, int n) {
		int that = 0;
		while(bits != 0) {
			if((bits & 1) == 1) {
				// n counts from zero: for 0b1011, n=1 gives 1 and n=2 gives 3; too few set bits
				// give -1.
				if(n == 0) return (byte)that;
				n--;
			}
			that++;
			bits >>>= 1;
		}
		return -1;
	}
}
