/*
 * Collects the text and file parts for AnHttpUtils.post, which writes all text entries before all
 * file entries. LinkedHashMap keeps insertion order within each kind, and putting an existing key
 * replaces its value in its first position. The getters return the live maps, so changes made
 * through them alter the params. toString joins the pairs with &, files as key=FILE; a=1 plus file
 * f gives "a=1&f=FILE".
 */
package com.selmelia.andframe.bigapple.http.client;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Text fields and file parts of a multipart request.
 */
public class RequestParams {
    private final Map<String, String> stringParams = new LinkedHashMap<String, String>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void put(String key, String value) {
        stringParams.put(key, value);
    }

    public void put(String key, File file) {
        fileParams.put(key, file);
    }

    public Map<String, String> getStringParams() {
        return stringParams;
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : stringParams.entrySet()) {
            result.append(result.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        for (Map.Entry<String, File> entry : fileParams.entrySet()) {
            result.append(result.length() == 0 ? "" : "&").append(entry.getKey()).append("=FILE");
        }
        return result.toString();
    }
}
