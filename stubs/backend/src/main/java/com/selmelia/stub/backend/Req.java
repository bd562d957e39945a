package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the product's backend: one request as the apps send it, its fields in one object.
 * jalvilio posts a form (its fields, the common fields and its sign, the ticket); landing and the jyt
 * SDK post a flat signed form, or a form field / JSON body "data" holding the signed fields, or the
 * envelope {"data":{fields,loginTimestamp,sign},"sign":sign}. Whatever the shape, the fields end up
 * in {@link #params}, typed as sent when they came as JSON.
 */
public class Req {

    final String path;
    final JSONObject params = new JSONObject(true);
    /** True when a landing/jyt sign came with the request and none of the configured keys makes it. */
    final boolean badSign;

    public Req(String path, String query, String contentType, String body) {
        this.path = path;
        putForm(query);
        if (body != null && !body.isEmpty()) {
            String trimmed = body.trim();
            if ((contentType != null && contentType.contains("json")) || trimmed.startsWith("{")) {
                params.putAll(JSON.parseObject(trimmed));
            } else {
                putForm(body);
            }
        }
        Object data = params.get("data");
        if (data instanceof String && ((String) data).trim().startsWith("{")) {
            data = JSON.parseObject((String) data);
        }
        if (data instanceof JSONObject) {
            JSONObject d = (JSONObject) data;
            if (d.get("data") instanceof JSONObject) {
                d = d.getJSONObject("data");
            }
            params.remove("data");
            params.remove("sign");
            params.putAll(d);
        }
        badSign = params.containsKey("sign") && params.containsKey("loginTimestamp") && !signOk();
    }

    private void putForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private boolean signOk() {
        String sign = params.getString("sign");
        String time = params.getString("loginTimestamp");
        for (String key : Settings.signKeys()) {
            if (Crypto.landingSign(key.trim(), time, params).equalsIgnoreCase(sign)) {
                return true;
            }
        }
        return false;
    }

    String str(String name) {
        String v = params.getString(name);
        return v == null ? null : v.trim();
    }

    boolean has(String name) {
        String v = str(name);
        return v != null && !v.isEmpty();
    }

    /** The first of the named fields that is missing or empty, or null when all are there. */
    String missing(String... names) {
        for (String n : names) {
            if (!has(n)) {
                return n;
            }
        }
        return null;
    }

    /** A field sent as a JSON array, a collection or a comma-separated text, as an array. */
    JSONArray array(String name) {
        Object v = params.get(name);
        if (v instanceof JSONArray) {
            return (JSONArray) v;
        }
        JSONArray a = new JSONArray();
        if (v != null) {
            String s = v.toString().trim();
            if (s.startsWith("[")) {
                return JSON.parseArray(s);
            }
            for (String part : s.split(",")) {
                if (!part.trim().isEmpty()) {
                    a.add(part.trim());
                }
            }
        }
        return a;
    }
}
