/*
 * Sorts a list in place by a chain of properties read through public getters by reflection. The
 * comparator walks fieldNames in order, reads each property with getValue, compares the pair with
 * compareValue, and the first non-zero result decides, negated when asc is false. A null list, or
 * one with fewer than two elements, is left untouched.
 */
package com.velvotro.landing.utils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按属性排序：依次比较各属性（通过getter取值），asc为true时升序
 */
public class ListSortUtils {

    public static <T> void sort(List<T> list, final boolean asc, final String... fieldNames) {
        if (list == null || list.size() < 2) {
            return;
        }
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                for (String fieldName : fieldNames) {
                    // An empty fieldNames array makes every pair compare equal, so the list keeps
                    // its order because Collections.sort is stable.
                    int ret = compareValue(getValue(o1, fieldName), getValue(o2, fieldName));
                    if (ret != 0) {
                        return asc ? ret : -ret;
                    }
                }
                return 0;
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValue(Object v1, Object v2) {
        if (v1 == null && v2 == null) {
            return 0;
        }
        // Nulls sort before any non-null value in ascending order; for example, (null, 5) gives
        // -1.
        if (v1 == null) {
            return -1;
        }
        if (v2 == null) {
            return 1;
        }
        if (v1 instanceof Comparable) {
            return ((Comparable) v1).compareTo(v2);
        }
        return v1.toString().compareTo(v2.toString());
    }

    private static Object getValue(Object obj, String fieldName) {
        // The accessor name is built by capitalising the first letter, so for "name" it tries
        // getName() and then isName().
        String suffix = Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
        try {
            Method method;
            try {
                method = obj.getClass().getMethod("get" + suffix);
            } catch (NoSuchMethodException e) {
                method = obj.getClass().getMethod("is" + suffix);
            }
            return method.invoke(obj);
        } catch (Exception e) {
            LogUtils.error("ListSortUtils", e);
            return null;
        }
    }
}
