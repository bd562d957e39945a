/*
 * Sends form POST requests on a shared background pool and delivers the outcome on the main
 * thread. post() builds the body from RequestParams and retries only when an IOException occurs,
 * pausing between tries. It collects status, headers and body and hands them to
 * JsonHttpResponseHandler.sendResponse. That handler decides between onSuccess and onFailure.
 * Retry settings are per client instance; the executor is shared by all instances.
 */
package com.evtania.app.networking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

/**
 * A small asynchronous HTTP client: the request runs on a worker thread and the handler is called
 * on the main thread.
 */
public class AsyncHttpClient {

    /**
     * Both timeouts are fixed at 10 seconds for every attempt.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 10 * 1000;
    /**
     * A cached pool creates threads as needed, so concurrent posts do not wait for each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * With these defaults a request gets up to six attempts with 1500 ms pauses, so at most 7.5 s
     * of sleeping besides the network timeouts.
     */
    private int maxRetries = 5;
    private int retrySleepMillis = 1500;

    /**
     * @param retries how often a request that fails to connect is tried again
     * @param timeout milliseconds to wait between two tries
     */
    public void setMaxRetriesAndTimeout(int retries, int timeout) {
        // No check is made here; a negative retry count later still yields exactly one attempt
        // through Math.max.
        this.maxRetries = retries;
        this.retrySleepMillis = timeout;
    }

    /**
     * POSTs the parameters form-encoded to url. The context is not used for the request itself.
     */
    public void post(Context context, final String url, final RequestParams params, final JsonHttpResponseHandler handler) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                Header[] headers = null;
                String body = null;
                Throwable error = null;
                // Runs maxRetries + 1 attempts; with maxRetries 2, attempts 0, 1 and 2 run, with a
                // sleep before attempts 1 and 2 only.
                for (int attempt = 0; attempt <= Math.max(0, maxRetries); attempt++) {
                    if (attempt > 0) {
                        sleep(retrySleepMillis);
                    }
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setConnectTimeout(CONNECT_TIMEOUT);
                        conn.setReadTimeout(READ_TIMEOUT);
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        // A null params object sends an empty body; the form is rebuilt on each
                        // attempt.
                        byte[] form = (params == null ? "" : params.toFormBody()).getBytes("UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(form);
                        out.close();
                        // Any HTTP status, including 4xx and 5xx, counts as an answer and ends the
                        // loop; only an IOException leads to another try.
                        status = conn.getResponseCode();
                        headers = headersOf(conn);
                        // Error responses come through the error stream, which may be null; the
                        // body is then null.
                        InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                        body = in == null ? null : readFully(in);
                        // Clears an exception left by an earlier failed attempt. When all attempts
                        // fail, status and headers keep whatever the last attempt to get that far
                        // had set.
                        error = null;
                        break;
                    } catch (IOException e) {
                        error = e;
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
                final int fStatus = status;
                final Header[] fHeaders = headers;
                final String fBody = body;
                final Throwable fError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendResponse(fStatus, fHeaders, fBody, fError);
                    }
                });
            }
        });
    }

    /**
     * Skips the entry with a null key, which HttpURLConnection uses for the status line. A header
     * with several values becomes several Header objects with the same name.
     */
    private static Header[] headersOf(HttpURLConnection conn) {
        List<Header> list = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            for (String value : entry.getValue()) {
                list.add(new BasicHeader(entry.getKey(), value));
            }
        }
        return list.toArray(new Header[0]);
    }

    /**
     * Reads until end of stream, closes it and always decodes the bytes as UTF-8, whatever charset
     * the response declares.
     */
    static String readFully(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bos.write(buffer, 0, n);
        }
        in.close();
        return bos.toString("UTF-8");
    }

    private static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restoring the interrupt flag makes later sleeps throw at once, so the remaining
            // retries after an interrupt run without pausing.
            Thread.currentThread().interrupt();
        }
    }
}
