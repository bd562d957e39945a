/*
 * Small hashing and encoding helpers: MD5 delegates to another SecurityUtils class, and encodeJwt
 * builds an unsigned token from a JSON payload.
 */
package com.selmelia.jyt.tool.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 加密工具
 */
public abstract class SecurityUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * MD5，32位小写十六进制
     */
    public static String encodeByMD5(String str) {
        return com.selmelia.base.wpcf.util.SecurityUtils.encodeByMD5(str);
    }

    /**
     * 把 json 作为载荷编码成 JWT（未签名，alg 为 none）：header.payload.
     */
    public static String encodeJwt(String json) {
        // URL-safe alphabet, no line breaks and no '=' padding, as JWT segments require.
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        String header = Base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(UTF_8), flags);
        // The trailing dot leaves the signature part empty; json is encoded exactly as given,
        // without validation.
        return header + "." + Base64.encodeToString(json.getBytes(UTF_8), flags) + ".";
    }
}
