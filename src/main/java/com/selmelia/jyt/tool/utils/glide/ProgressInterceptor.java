/*
 * Reports download progress per URL. Callers register a listener under a URL string, and intercept
 * wraps the matching response body in a counting source that reports to it on each read. Listeners
 * stay in a static concurrent map until removeListener drops them.
 */
package com.selmelia.jyt.tool.utils.glide;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * OkHttp interceptor that reports the download progress (0 to 100) of a URL to the listener added
 * for that URL.
 */
public class ProgressInterceptor implements Interceptor {

    private static final Map<String, ProgressListener> LISTENER_MAP = new ConcurrentHashMap<String, ProgressListener>();

    public static void addListener(String url, ProgressListener listener) {
        LISTENER_MAP.put(url, listener);
    }

    public static void removeListener(String url) {
        LISTENER_MAP.remove(url);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // The key must equal the request's normalized URL string exactly, otherwise no progress is
        // reported.
        final ProgressListener listener = LISTENER_MAP.get(chain.request().url().toString());
        final ResponseBody body = response.body();
        if (listener == null || body == null) {
            return response;
        }
        final long total = body.contentLength();
        BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
            private long read;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long n = super.read(sink, byteCount);
                // A read returns -1 at the end; counting it as 0 keeps the total, so that final
                // call repeats the last percentage.
                read += n < 0 ? 0 : n;
                // An unknown length (-1) or an empty body skips reporting; for example, 500 of
                // 2000 bytes read reports 25.
                if (total > 0) {
                    // Runs on whichever thread consumes the body, not necessarily the main thread.
                    listener.onProgress((int) (read * 100 / total));
                }
                return n;
            }
        });
        // The wrapped body keeps the original content type and length.
        return response.newBuilder().body(ResponseBody.create(body.contentType(), total, source)).build();
    }
}
