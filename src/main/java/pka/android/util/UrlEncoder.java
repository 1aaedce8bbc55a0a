/*
 * Form-style URL encoding: ASCII letters, digits and . - * _ pass through, and space becomes +.
 * Every other character becomes %XX for each byte String.getBytes() produces with the default
 * charset, which is UTF-8 on Android, so é gives %C3%A9. The StringBuilder is reused, so calls on
 * one instance must not overlap.
 */
package pka.android.util;

public final class UrlEncoder 
{
	private StringBuilder builder = new StringBuilder(256);

    public final String encode(String text)
    {
        builder.setLength(0);
        
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            
            if (
                   (ch >= 'a' && ch <= 'z') 
                || (ch >= 'A' && ch <= 'Z') 
                || (ch >= '0' && ch <= '9')
                || ".-*_".indexOf(ch) >= 0)
            {
                builder.append(ch);
            }
            else if (ch == ' ')
            {
                builder.append('+');
            }
            else
            {
                String encString = new String(new char[] { ch });
                // The pair is encoded together so the charset sees one whole code point rather
                // than a lone surrogate.
                if (Character.isHighSurrogate(ch) && i + 1 < text.length() && Character.isLowSurrogate(text.charAt(i + 1)))
                {
                    encString = text.substring(i, i + 2);
                    i++;
                }
                byte[] bin = encString.getBytes();
                
                for (int j = 0; j < bin.length; j++) 
                {
                	builder.append('%');
                	// High nibble first, then low. Masking drops sign extension, so byte 0xC3
                	// becomes %C3.
                	builder.append("0123456789ABCDEF".charAt((bin[j] & 0xF0) >> 4));
                	builder.append("0123456789ABCDEF".charAt((bin[j] & 0xF)));
                }
            }
        }
        
        return builder.toString();
    }
}
