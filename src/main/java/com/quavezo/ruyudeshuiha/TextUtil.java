package com.quavezo.ruyudeshuiha;

import android.content.res.Resources;

/**
 * Access to string resources.
 */
public final class TextUtil {

    /**
     * Must be set before any class reads strings through it, including static initialisers such as
     * GameScreen's error message.
     */
    public static Resources resources;
    static String separator;

    /**
     * Appends the separator surrounded by spaces, or a space and a comma.
     */
    public static void appendSeparator(StringBuilder builder, boolean s) {
        if (s) {
            builder.append(' ').append(separator).append(' ');
        } else {
            builder.append(' ').append(',');
        }
    }
    
    /**
     * Placeholders are 1-based: "{1} of {2}" with ("3", "5") gives "3 of 5". Placeholders without
     * a parameter stay as they are.
     */
    public static String formatString(int id, CharSequence... parameters) {
        String template = resources.getString(id);
        for (int i1 = 0; i1 < parameters.length; ++i1) {
            template = template.replace("{" + (1 + i1) + "}",
                parameters[i1]);
        }
        return template;
    }
}
