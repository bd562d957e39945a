/*
 * Sends a multipart/form-data POST on a shared pool thread and hands the outcome to the main
 * thread through a Handler. post writes every text entry of RequestParams and then every file
 * entry, each as a part set off by a random boundary, closes the body and then reads the status. A
 * 2xx body is read with IOUtils.toString. A status outside 2xx gives onFailure with a null error
 * and the status code, and an IOException gives onFailure with the exception. The connection is
 * released in finally on every path.
 */
package com.selmelia.andframe.bigapple.http;

import android.os.Handler;
import android.os.Looper;

import com.selmelia.andframe.bigapple.http.client.RequestCallBack;
import com.selmelia.andframe.bigapple.http.client.RequestParams;
import com.selmelia.andframe.bigapple.io.IOUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous HTTP client: the request runs on a pool thread, the callback on the main thread.
 */
public class AnHttpUtils {
    /**
     * Three threads shared by all instances, so at most three requests run at once and further
     * ones wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread called post.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Posts params as multipart/form-data. A 2xx response gives onSuccess with the body (UTF-8),
     * anything else onFailure.
     */
    public void post(final String url, final RequestParams params, final RequestCallBack<String> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // A random UUID makes it unlikely that the boundary occurs inside any part,
                    // and the same value must appear in the header and in every delimiter.
                    String boundary = UUID.randomUUID().toString();
                    // Needed before getOutputStream, or the connection does not accept a request
                    // body.
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    for (Map.Entry<String, String> entry : params.getStringParams().entrySet()) {
                        // Each text part is delimiter, headers, blank line, content, CRLF; key "a"
                        // with value "1" gives --B CRLF, Content-Disposition: form-data; name="a"
                        // CRLF, the Content-Type line, CRLF CRLF, then 1 CRLF.
                        out.writeBytes("--" + boundary + "\r\n");
                        out.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
                        out.writeBytes("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
                        // String.valueOf turns a null value into the text "null"; the content goes
                        // out as UTF-8 bytes, not through writeBytes.
                        out.write(String.valueOf(entry.getValue()).getBytes("UTF-8"));
                        out.writeBytes("\r\n");
                    }
                    for (Map.Entry<String, File> entry : params.getFileParams().entrySet()) {
                        out.writeBytes("--" + boundary + "\r\n");
                        // Encoded as UTF-8 through write so that a non-ASCII file name keeps all
                        // of its bytes.
                        out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                                + entry.getValue().getName() + "\"\r\n").getBytes("UTF-8"));
                        out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
                        // The file is streamed in 8 KB chunks, so it is never held whole in
                        // memory, and the input is closed in finally even when a write fails.
                        InputStream in = new FileInputStream(entry.getValue());
                        try {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            IOUtils.closeQuietly(in);
                        }
                        out.writeBytes("\r\n");
                    }
                    // The closing delimiter carries a trailing "--" and must follow the last part.
                    out.writeBytes("--" + boundary + "--\r\n");
                    // The body must be complete before the status is read.
                    out.close();

                    // Blocks this pool thread until the server's status line arrives.
                    final int code = connection.getResponseCode();
                    if (code >= 200 && code < 300) {
                        final String body = IOUtils.toString(connection.getInputStream(), "UTF-8");
                        MAIN_HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(body);
                            }
                        });
                    } else {
                        final String message = connection.getResponseMessage();
                        MAIN_HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailure(null, code, message);
                            }
                        });
                    }
                } catch (final IOException e) {
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, -1, e.getMessage());
                        }
                    });
                } finally {
                    // Null when openConnection itself threw.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
