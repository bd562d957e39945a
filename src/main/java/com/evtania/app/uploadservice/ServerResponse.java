/*
 * Holds an upload's HTTP status and body; a null body becomes an empty array, so getBodyAsString
 * returns an empty string.
 */
package com.evtania.app.uploadservice;

import java.nio.charset.Charset;

/**
 * The server's answer to an upload.
 */
public class ServerResponse {

    private final int httpCode;
    private final byte[] body;

    public ServerResponse(int httpCode, byte[] body) {
        this.httpCode = httpCode;
        this.body = body == null ? new byte[0] : body;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getBodyAsString() {
        return new String(body, Charset.forName("UTF-8"));
    }
}
