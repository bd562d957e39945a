package com.selmelia.andframe.bigapple.utils;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

public abstract class StringUtils {

    /**
     * @return null when the string is null or the charset is unknown
     */
    public static byte[] getBytes(String string, String charsetName) {
        if (string == null) {
            return null;
        }
        try {
            return string.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * @return null when the bytes are null or the charset is unknown
     */
    public static String newString(byte[] bytes, String charsetName) {
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Cuts the string to at most limit in real length (see getRealLength) and appends ellipsis
     * when it was cut. A null or empty string, or a limit <= 0, is returned as it is.
     */
    public static String cutOut(String srcString, int limit, String ellipsis) {
        if (srcString == null || srcString.length() == 0 || limit <= 0 || getRealLength(srcString) <= limit) {
            return srcString;
        }
        StringBuilder result = new StringBuilder();
        int length = 0;
        for (int i = 0; i < srcString.length(); i++) {
            char c = srcString.charAt(i);
            length += charLength(c);
            if (length > limit) {
                break;
            }
            result.append(c);
        }
        if (ellipsis != null) {
            result.append(ellipsis);
        }
        return result.toString();
    }

    /**
     * Length in which every non-ASCII (full-width) character counts 2.
     */
    public static int getRealLength(String string) {
        if (string == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < string.length(); i++) {
            length += charLength(string.charAt(i));
        }
        return length;
    }

    private static int charLength(char c) {
        return c > 0x7F ? 2 : 1;
    }

    /** Null-safe; two nulls are equal. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String join(Iterator<String> iterator, String separator) {
        StringBuilder result = new StringBuilder();
        while (iterator.hasNext()) {
            result.append(iterator.next());
            if (iterator.hasNext()) {
                result.append(separator);
            }
        }
        return result.toString();
    }
}
