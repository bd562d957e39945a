/*
 * Null-tolerant collection checks. isNotEmpty treats null as empty, and isLast returns false for a
 * null or empty collection; otherwise it compares index with size - 1, so size 3 makes only index
 * 2 last.
 */
package com.example.ui.utils;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isNotEmpty(Collection collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean isLast(Collection collection, int index) {
        if (isNotEmpty(collection)) {
            return index == collection.size() - 1;
        }
        return false;
    }
}
