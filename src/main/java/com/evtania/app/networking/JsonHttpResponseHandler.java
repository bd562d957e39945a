package com.evtania.app.networking;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Response handler for JSON answers; called on the main thread. A 2xx answer whose body is a JSON
 * object goes to onSuccess; any other status, a body that is no JSON object, or a connection error
 * goes to onFailure.
 */
public class JsonHttpResponseHandler {

    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }

    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }

    void sendResponse(int statusCode, Header[] headers, String body, Throwable error) {
        if (error != null) {
            onFailure(statusCode, headers, body, error);
            return;
        }
        if (statusCode < 200 || statusCode >= 300) {
            onFailure(statusCode, headers, body, new IllegalStateException("HTTP " + statusCode));
            return;
        }
        try {
            onSuccess(statusCode, headers, new JSONObject(body));
        } catch (JSONException e) {
            onFailure(statusCode, headers, body, e);
        }
    }
}
