/*
 * Hashing and encryption helpers. MD5 is delegated to a library SecurityUtils of the same name.
 * encrypt runs DES over the UTF-8 bytes of data and Base64-encodes the result without line breaks.
 */
package com.velvotro.landing.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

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
     * DES（ECB/PKCS5Padding，密钥取key的前8个字节）加密，结果为Base64
     */
    public static String encrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
        return Base64.encodeToString(cipher.doFinal(data.getBytes(UTF_8)), Base64.NO_WRAP);
    }

    private static SecretKey getKey(String key) throws Exception {
        // DESKeySpec needs at least 8 key bytes, so a short key such as "abc" fails with
        // InvalidKeyException; bytes past the eighth are ignored.
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(UTF_8)));
    }
}
