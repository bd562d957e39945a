/*
 * Hashes, encrypts and signs request parameters. encodeByMD5 returns lowercase hex, encrypt and
 * decrypt wrap des with Base64, and both signing helpers start from the same sorted parameter
 * string built by sortedParams.
 */
package com.selmelia.jalvilio.android.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 加密工具：MD5，DES（ECB/PKCS5Padding，密钥取key的前8个字节，结果为Base64），请求参数签名
 */
public abstract class SecurityUtils {

    /**
     * One fixed charset for every string-to-byte conversion keeps hashes and ciphertexts
     * independent of the platform's default encoding.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * MD5，32位小写十六进制
     */
    public static String encodeByMD5(String str) {
        // A null string returns null; the byte overload also returns null when the digest fails.
        return str == null ? null : encodeByMD5(str.getBytes(UTF_8));
    }

    public static String encodeByMD5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.error("SecurityUtils", e);
            return null;
        }
    }

    public static String encrypt(String data, String key) throws Exception {
        // NO_WRAP yields a single line, unlike getHttpParamsSecuryDesKey, which uses DEFAULT with
        // line breaks.
        return Base64.encodeToString(des(Cipher.ENCRYPT_MODE, key, data.getBytes(UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String data, String key) throws Exception {
        // Base64.DEFAULT decoding skips line breaks, so wrapped or unwrapped input both decode.
        return new String(des(Cipher.DECRYPT_MODE, key, Base64.decode(data, Base64.DEFAULT)), UTF_8);
    }

    private static byte[] des(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec takes the first 8 bytes of the key's UTF-8 form and throws if there are fewer
        // than 8.
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(UTF_8))));
        return cipher.doFinal(data);
    }

    /**
     * 参数按名排序后拼成 k1=v1&k2=v2（不含sign）
     */
    private static String sortedParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in natural String order; e.g. b=2, a=1, sign=x gives a=1&b=2. Values
        // are not URL-encoded.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if ("sign".equals(entry.getKey()) || entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * 请求签名：排序后的参数串加key的MD5
     */
    public static String getHttpParamsSecuryKey(Map<String, String> params, String key) {
        // The key is appended with no separator: a=1&b=2 with key k hashes a=1&b=2k.
        return encodeByMD5(sortedParams(params) + key);
    }

    /**
     * 排序后的参数串用key做DES加密（Base64，每76个字符换行）
     */
    public static String getHttpParamsSecuryDesKey(Map<String, String> params, String key) {
        try {
            // Any failure, such as a key shorter than 8 bytes, gives an empty string instead of an
            // exception.
            return Base64.encodeToString(des(Cipher.ENCRYPT_MODE, key, sortedParams(params).getBytes(UTF_8)), Base64.DEFAULT);
        } catch (Exception e) {
            LogUtils.error("SecurityUtils", e);
            return "";
        }
    }
}
