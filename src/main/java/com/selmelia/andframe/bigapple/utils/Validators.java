/*
 * Null-safe emptiness checks for strings, collections and arrays, plus a digits-only test; null
 * always counts as empty.
 */
package com.selmelia.andframe.bigapple.utils;

import java.util.Collection;

public final class Validators {

    private Validators() {
    }

    public static boolean isEmpty(String string) {
        // trim() makes a string of only whitespace, such as "  ", count as empty, unlike the
        // collection and array checks.
        return string == null || string.trim().length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(String string) {
        return !isEmpty(string);
    }

    /**
     * True when the string is one or more digits 0-9.
     */
    public static boolean isNumber(String string) {
        // matches() tests the whole string, so a sign, space or decimal point fails: "-1" and
        // "1.5" give false.
        return string != null && string.matches("[0-9]+");
    }
}
