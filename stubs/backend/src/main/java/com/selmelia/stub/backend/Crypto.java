package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stand-in for the product's backend: the digests and codecs its requests and answers use.
 */
final class Crypto {

    private Crypto() {
    }

    /** MD5 of the UTF-8 bytes, 32 lowercase hex digits. */
    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The apps' reversible SecurityUtils.encrypt(plain, key) (as landing's utils.SecurityUtils has it):
     * DES/ECB/PKCS5Padding with the first 8 bytes of the key's UTF-8, Base64 without line breaks.
     */
    static String encrypt(String plain, String key) {
        return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, key,
                plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** The inverse of encrypt; null when the text is not such a cipher text. */
    static String decrypt(String cipherText, String key) {
        try {
            return new String(des(Cipher.DECRYPT_MODE, key, Base64.getMimeDecoder().decode(cipherText)),
                    StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static byte[] des(int mode, String key, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(
                    new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            return c.doFinal(data);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The sign landing's and the jyt SDK's SignUtil.getSignedRequestBody put on a request: the
     * non-empty String and Number fields but sign and loginTimestamp, sorted, as "k=v&...&key=KEY",
     * sorted together with the key and the time, joined, MD5, upper case.
     */
    static String landingSign(String secretKey, String time, JSONObject param) {
        List<String> keys = new ArrayList<>();
        for (String p : param.keySet()) {
            Object v = param.get(p);
            if (!"sign".equals(p) && !"loginTimestamp".equals(p)
                    && (v instanceof String || v instanceof Number) && !"".equals(v.toString())) {
                keys.add(p);
            }
        }
        String content = "";
        if (!keys.isEmpty()) {
            String[] sorted = keys.toArray(new String[0]);
            Arrays.sort(sorted);
            StringBuilder q = new StringBuilder();
            for (String k : sorted) {
                q.append(k).append('=').append(param.get(k)).append('&');
            }
            content = q.append("key=").append(secretKey).toString();
        }
        String[] parts = {secretKey, time, content};
        Arrays.sort(parts);
        return md5(String.join("", parts)).toUpperCase();
    }
}
