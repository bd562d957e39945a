/*
 * Sorts a list in place with one comparator. sort builds the comparator, which fetches each
 * property through value by reflection and compares the properties in the given order, stopping at
 * the first one that differs.
 */
package com.selmelia.jalvilio.android.util;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a list of beans by several properties (read through their getters), each ascending or
 * descending; earlier properties decide first, nulls come first.
 */
public abstract class ListSortUtils {

    /**
     * sortNames and isAsc are parallel arrays, and isAsc needs at least as many entries as
     * sortNames. Collections.sort is stable, so beans equal on every property keep their order.
     */
    public static <T> void sort(List<T> list, final String[] sortNames, final boolean[] isAsc) {
        Collections.sort(list, new Comparator<T>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(T a, T b) {
                for (int i = 0; i < sortNames.length; i++) {
                    // Every property value must implement Comparable, or the cast fails.
                    Comparable va = (Comparable) value(a, sortNames[i]);
                    Comparable vb = (Comparable) value(b, sortNames[i]);
                    // Null sorts before non-null. Descending order negates the result, so with
                    // isAsc false nulls end up last.
                    int c = va == null ? (vb == null ? 0 : -1) : (vb == null ? 1 : va.compareTo(vb));
                    if (c != 0) {
                        return isAsc[i] ? c : -c;
                    }
                }
                return 0;
            }
        });
    }

    private static Object value(Object bean, String name) {
        // Capitalises the first letter: for name age it tries getAge() and then isAge(). Only
        // public methods are found by getMethod.
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        try {
            Method getter;
            try {
                getter = bean.getClass().getMethod("get" + cap);
            } catch (NoSuchMethodException e) {
                getter = bean.getClass().getMethod("is" + cap);
            }
            return getter.invoke(bean);
        } catch (Exception e) {
            // Any lookup or invocation failure becomes an unchecked exception that escapes
            // Collections.sort and leaves the sort unfinished.
            throw new IllegalArgumentException("no property " + name + " in " + bean.getClass().getName(), e);
        }
    }
}
