/*
 * Reports whether a string is null or trims to nothing, so "  " counts as empty.
 */
package me.selnotec.imaging.core.util;

public class Validators {

    public static boolean isEmpty(String string) {
        if (string == null || string.trim().length() == 0) {
            return true;
        }
        return false;
    }

}
