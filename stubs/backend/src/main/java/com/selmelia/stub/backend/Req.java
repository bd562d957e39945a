package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the product's backend: one request as the apps send it, its fields in one object.
 * jalvilio posts a form (its fields, the common fields and its sign, the ticket); landing and the jyt
 * SDK post a flat signed form, or a form field / JSON body "data" holding the signed fields, or the
 * envelope {"data":{fields,loginTimestamp,sign},"sign":sign}. Whatever the shape, the fields end up
 * in {@link #params}, typed as sent when they came as JSON. A multipart upload's text parts are
 * fields too, its file parts are in {@link #files}.
 */
public class Req {

    final String path;
    final JSONObject params = new JSONObject(true);
    /** The file parts of a multipart request (jalvilio's HttpUtils.uploadFile): field name -> file. */
    final Map<String, Upload> files = new LinkedHashMap<>();
    /** True when a landing/jyt sign came with the request and none of the configured keys makes it. */
    final boolean badSign;

    public Req(String path, String query, String contentType, byte[] bytes) {
        this.path = path;
        putForm(query);
        String body = new String(bytes, StandardCharsets.UTF_8);
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            putMultipart(contentType.substring(contentType.indexOf("boundary=") + 9), bytes);
        } else if (!body.isEmpty()) {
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

    /** A file sent in a multipart request. */
    static final class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /**
     * The parts of a multipart/form-data body, as AnHttpUtils.post writes them: text parts go to
     * the params, parts with a filename to {@link #files}.
     */
    private void putMultipart(String boundary, byte[] bytes) {
        // ISO-8859-1 maps every byte to one char, so indexes in the text are indexes in the bytes.
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headStart = start + delimiter.length() + 2;
            int next = text.indexOf("\r\n" + delimiter, headStart);
            int headEnd = text.indexOf("\r\n\r\n", headStart);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(text.substring(headStart, headEnd).getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8);
            byte[] content = text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            if (name != null && fileName != null) {
                files.put(name, new Upload(fileName, content));
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next + 2;
        }
    }

    private static String headerParam(String head, String param) {
        int i = head.indexOf("; " + param + "=\"");
        if (i < 0) {
            return null;
        }
        int from = i + param.length() + 4;
        return head.substring(from, head.indexOf('"', from));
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
