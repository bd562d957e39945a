/*
 * Sorts a list in place by a sequence of bean properties read reflectively through getters. The
 * comparator walks sortNameArr and returns the first nonzero property comparison, negated when the
 * matching isAsc entry is false. isAsc needs an entry for each name reached, and each property
 * value must be Comparable.
 */
package com.selmelia.jyt.tool.utils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按对象的若干属性排序：依次比较 sortNameArr 中的属性（取 getter 的值），
 * isAsc 中对应为 true 时升序，否则降序；null 排在最前
 */
public class ListSortUtils {

    public static <E> void sort(List<E> list, final String[] sortNameArr, final boolean[] isAsc) {
        Collections.sort(list, new Comparator<E>() {
            @Override
            public int compare(E a, E b) {
                for (int i = 0; i < sortNameArr.length; i++) {
                    int ret = compareObject(sortNameArr[i], a, b);
                    if (ret != 0) {
                        // Later properties are consulted only on ties, so names {"age", "name"}
                        // order by name only among equal ages.
                        return isAsc[i] ? ret : -ret;
                    }
                }
                return 0;
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareObject(String sortName, Object a, Object b) {
        Comparable va = (Comparable) getValue(a, sortName);
        Comparable vb = (Comparable) getValue(b, sortName);
        if (va == null || vb == null) {
            // Null sorts before any value here; a false isAsc entry negates this too, so nulls
            // then come last.
            return va == vb ? 0 : va == null ? -1 : 1;
        }
        return va.compareTo(vb);
    }

    private static Object getValue(Object obj, String name) {
        // An empty name throws StringIndexOutOfBoundsException here, outside the try.
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        try {
            Method method;
            try {
                // getMethod finds public methods only; getX is tried before isX, and any lookup or
                // invocation failure becomes IllegalArgumentException.
                method = obj.getClass().getMethod("get" + cap);
            } catch (NoSuchMethodException e) {
                method = obj.getClass().getMethod("is" + cap);
            }
            return method.invoke(obj);
        } catch (Exception e) {
            throw new IllegalArgumentException("no property " + name + " in " + obj.getClass(), e);
        }
    }
}
