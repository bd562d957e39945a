/*
 * encode builds a prefix, MD5 of (MD5 of content followed by content), then appends the zipped
 * content. decode drops the first 32 characters and unzips the rest.
 */
package com.selmelia.jalvilio.android.util;

import org.apache.commons.lang.StringUtils;

public class RemoteCallUtils {

    public static String encode(String content) {
        return SecurityUtils.encodeByMD5(SecurityUtils.encodeByMD5(content) + content) + ZipUtils.zipEncode(content);
    }

    public static String decode(String content) {
        return ZipUtils.unzipDecode(StringUtils.substring(content, 32));
    }

}
