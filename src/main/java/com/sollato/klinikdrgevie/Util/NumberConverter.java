/*
 * Parses a string to an int, falling back to 0 for null or unparsable input such as "12a".
 */
package com.sollato.klinikdrgevie.Util;

public class NumberConverter {
    public static int toInt(String str) {
        int i = 0;
        try {
            i = Integer.parseInt(str);
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
        return i;
    }
}
