/*
 * Stand-in for the UpYun form-upload SDK's signing helpers (com.upyun.api.utils.UpYunUtils): the
 * form API's policy (Base64 of its JSON) and signature (MD5 hex).
 */
package com.upyun.api.utils;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UpYunUtils {

    public static String makePolicy(String saveKey, long expiration, String bucket) throws UpYunException {
        try {
            String json = new JSONObject().put("save-key", saveKey).put("expiration", expiration).put("bucket", bucket).toString();
            return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (JSONException e) {
            throw new UpYunException(10, e.getMessage());
        }
    }

    public static String signature(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
