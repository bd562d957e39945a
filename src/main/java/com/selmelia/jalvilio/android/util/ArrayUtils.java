/*
 * Static helpers for string and object arrays: joining them into one string, reading the first
 * element, converting between arrays, lists and sets, null-aware membership tests, and splitting a
 * delimited string into a set of distinct non-empty parts.
 */
package com.selmelia.jalvilio.android.util;

import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public abstract class ArrayUtils {

    /**
     * Joins with a comma as the separator. For example, ["a","b"] becomes "a,b".
     */
    public static String toString(String[] array) {
        return toString(array, ",");
    }

    /**
     * Returns null rather than "" when Validators.isEmpty reports the array empty. Otherwise the
     * separator goes only between elements, so ["a","b"] with ";" gives "a;b". A null element is
     * appended as the text "null".
     */
    public static String toString(String[] array, String symbol) {
        if (Validators.isEmpty(array)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(symbol);
            }
            sb.append(array[i]);
        }

        return sb.toString();
    }

    public static String getFirst(String[] array) {
        if (array == null || array.length == 0) {
            return null;
        }

        return array[0];
    }

    /**
     * Same as the String overload but for any element type. It returns null for a null or
     * zero-length array.
     */
    public static Object getFirst(Object[]array) {
        if (array == null || array.length == 0) {
            return null;
        }

        return array[0];
    }

    public static String[] toArray(List<String> list) {
        return list.toArray(new String[list.size()]);
    }

    public static String[] toArray(Set<String> list) {
        return list.toArray(new String[list.size()]);
    }

    public static boolean contains(String[] array, String str) {
        if (Validators.isEmpty(array)) {
            return false;
        }

        for (int i = 0; i < array.length; i++) {
            // This check is null-aware: a null entry matches only a null str, so contains([null],
            // null) is true.
            if (array[i] == null ? str == null : array[i].equals(str)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True as soon as one element passes Validators.isEmpty as non-empty. An array holding only
     * null or empty strings gives false.
     */
    public static boolean hasValue(String[] array) {
        if (Validators.isEmpty(array)) {
            return false;
        }

        for (String str : array) {
            if (!Validators.isEmpty(str)) {
                return true;
            }
        }

        return false;
    }

    /**
     * When both inputs have length zero the result is null, not an empty array. Otherwise array1's
     * elements come first, then array2's.
     */
    public static Object[] combine(Object[] array1, Object[] array2) {
        if (array1.length == 0 && array2.length == 0) {
            return null;
        }

        Object[] newArray = new Object[array1.length + array2.length];
        System.arraycopy(array1, 0, newArray, 0, array1.length);
        System.arraycopy(array2, 0, newArray, array1.length, array2.length);

        return newArray;
    }

    public static List<Object> toList(Object[] array) {
        List<Object> list = new ArrayList<Object>();
        if (array == null) {
            return list;
        }

        for (int i = 0; i < array.length; i++) {
            list.add(array[i]);
        }

        return list;
    }

    public static <T>List<T> toListT(T[] array) {
        List<T> list = new ArrayList<T>();
        if (array == null) {
            return list;
        }

        for (int i = 0; i < array.length; i++) {
            list.add(array[i]);
        }

        return list;
    }

    /**
     * Only null entries are dropped, so empty strings are kept. Order is preserved through the
     * intermediate list.
     */
    public static String[] clearNull(String[] array) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length; i++) {
            if (array[i] != null) {
                list.add(array[i]);
            }
        }
        return toArray(list);
    }

    public static Set<String> split2Set(String value, String symbol) {
        Set<String> set = new HashSet<String>();
        if (Validators.isEmpty(value)) {
            return set;
        }

        if (Validators.isEmpty(symbol)) {
            set.add(value);
        } else {
            // Pattern.quote makes the separator match literally, so "a|b||a" split on "|" yields
            // {"a","b"}. The empty piece is skipped and the duplicate collapses in the set. With
            // an empty symbol the whole value becomes the set's single element.
            String[] strs = value.split(Pattern.quote(symbol));
            for (String str : strs) {
                if (!Validators.isEmpty(str)) {
                    set.add(str);
                }
            }
        }

        return set;
    }
}
