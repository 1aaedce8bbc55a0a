package pka.util.pool;

public final class NumberText {    

    static {
        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
                'e', 'f' };
    }

    /**
     * Returns a two-digit unsigned representation of the given byte.
     * 
     * @param b Byte
     * @return Two-digit hexadecimal string.
     */
    public static String toHex(byte b) {
        // Sign extension does not matter because only the low two nibbles are used, so (byte) -1
        // gives "ff".
        return toHex(b, 2);
    }
    
    /**
     * Returns an unsigned representation of the given byte with the specified
     * number of digits.
     */
    public static String toHex(int value, int digits) {
        StringBuffer buf = new StringBuffer(digits);

        for (int k = digits - 1; k >= 0; k--) {
            // Digits come most significant nibble first, over the low digits * 4 bits;
            // toHex(0x1a3, 2) gives "a3".
            int nibble = (value >>> (k << 2)) & 0x0f;
            if (nibble < 10) {
                buf.append((char) ('0' + nibble));
            } else {
                buf.append((char) ('a' + (nibble - 10)));
            }
        }
        return buf.toString();
    }    
    
    /**
     * Returns the given number left-padded with zeroes to three digits.
     * Numbers of four or more digits are returned unchanged; negative
     * numbers get a minus sign followed by two digits.
     * 
     * @param ival a number to convert to String
     * @return a zero-padded string version of ival
     */
    public static String toPaddedString(int ival) {
        
        // Determine number of places
        int places = 1;
        int p10 = 1;
        // Leaves p10 at 100, the divisor for three digits.
        while (places < 3) {
            places++;
            p10 *= 10;
        }

        // This holds from 1000 upward, so 999 still takes the padded path.
        if (ival / 10 >= 100) {
            return Integer.toString(ival);
        }

        StringBuffer buf = new StringBuffer(3);
        int div = p10;
        if (ival < 0) {
            buf.append('-');
            ival = -ival;
            // Negative values get two digits after the minus sign: -5 gives "-05".
            div = 10;
        }

        // For example, 42 yields the digits 0, 4 and 2, giving "042".
        while (div != 0) {
            buf.append((char) ('0' + ival / div));
            ival %= div;
            div /= 10;
        }
        return buf.toString();

    }    
}
