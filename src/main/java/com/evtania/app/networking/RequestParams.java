/*
 * Collects form fields in insertion order and renders them as an application/x-www-form-urlencoded
 * body. AsyncHttpClient.post sends that body.
 */
package com.evtania.app.networking;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form parameters of a request, sent URL-encoded (UTF-8).
 */
public class RequestParams {

    /**
     * Insertion order is kept in the body; putting an existing key again replaces its value but
     * keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        // Pairs with a null key or value are dropped without notice.
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    /**
     * Builds key=value pairs joined by '&', with spaces encoded as '+'. For example, "q" = "a b"
     * followed by "n" = 2 gives "q=a+b&n=2"; with no parameters the result is an empty string.
     */
    String toFormBody() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return toFormBody();
    }
}
