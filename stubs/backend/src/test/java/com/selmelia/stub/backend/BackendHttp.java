package com.selmelia.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Test client for the backend stand-in (which stands in for the product's backend): runs it on a free port and posts to it the way the apps do. */
class BackendHttp {

    final Store store = Store.load(null);
    private final BackendMain main;

    BackendHttp() throws IOException {
        main = new BackendMain(0, new Api(store));
        main.start();
    }

    void stop() {
        main.stop();
    }

    /** A form post (jalvilio's HttpUtils/OkHttp, landing's flat signed map). */
    JSONObject form(String path, Map<String, ?> fields) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : fields.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
        }
        return post(path, "application/x-www-form-urlencoded", sb.toString());
    }

    /** landing's LANDING-mode JSON body: {"data":{fields,loginTimestamp,sign},"sign":sign}. */
    JSONObject landing(String path, JSONObject fields, String signKey) throws IOException {
        String time = String.valueOf(System.currentTimeMillis());
        String sign = Crypto.landingSign(signKey, time, fields);
        fields.put("loginTimestamp", Long.parseLong(time));
        fields.put("sign", sign);
        JSONObject body = new JSONObject();
        body.put("data", fields);
        body.put("sign", sign);
        return post(path, "application/json", body.toJSONString());
    }

    /** landing's JYT_OPEN_API mode: one form field "data" holding the signed fields. */
    JSONObject openApi(String path, JSONObject fields) throws IOException {
        String time = String.valueOf(System.currentTimeMillis());
        fields.put("sign", Crypto.landingSign("SIGN_KEY_PLACEHOLDER", time, fields));
        fields.put("loginTimestamp", Long.parseLong(time));
        return form(path, Map.of("data", fields.toJSONString()));
    }

    /** jalvilio's HttpUtils.uploadFile as AnHttpUtils posts it: one multipart file part. */
    JSONObject upload(String pathAndQuery, String field, String fileName, byte[] content) throws IOException {
        String boundary = "b-" + System.nanoTime();
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(content);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return JSON.parseObject(new String(send(pathAndQuery, "multipart/form-data; boundary=" + boundary,
                body.toByteArray()), StandardCharsets.UTF_8));
    }

    /** The bytes served at a path. */
    byte[] get(String path) throws IOException {
        try (InputStream in = new URL("http://127.0.0.1:" + main.port() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    private JSONObject post(String path, String type, String body) throws IOException {
        return JSON.parseObject(new String(send(path, type, body.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
    }

    private byte[] send(String path, String type, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + main.port() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
