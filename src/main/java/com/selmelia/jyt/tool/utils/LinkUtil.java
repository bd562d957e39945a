/*
 * Fetches a web page with OkHttp and builds a LinkPreview from its meta tags. getLinkPreview
 * enqueues the request, and the response callback reads the whole body and pulls out title,
 * description and image with regular expressions through meta, find and first. It then posts the
 * result to the main thread through the shared handler. Network and read failures are posted the
 * same way, but a URL the builder rejects is reported synchronously on the caller's thread. The
 * lazily created singleton holds one client and one main-thread handler.
 */
package com.selmelia.jyt.tool.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selmelia.jyt.tool.entity.LinkPreview;
import com.selmelia.jyt.tool.interfaces.GetLinkPreviewListener;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 取网页的预览信息：标题（og:title 或 title）、描述（og:description 或 description）、图片（og:image）
 */
public class LinkUtil {

    private static LinkUtil sInstance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that concurrent first calls create only one instance and therefore one
     * OkHttpClient.
     */
    public static synchronized LinkUtil getInstance() {
        if (sInstance == null) {
            sInstance = new LinkUtil();
        }
        return sInstance;
    }

    /**
     * 结果在主线程回调
     */
    public void getLinkPreview(Context context, String url, final GetLinkPreviewListener listener) {
        final Request request;
        try {
            request = new Request.Builder().url(url.startsWith("http") ? url : "http://" + url).build();
        } catch (IllegalArgumentException e) {
            listener.onFailed(e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String html;
                try {
                    // A missing body yields an empty string, which leaves every field of the
                    // preview empty.
                    html = response.body() == null ? "" : response.body().string();
                } catch (final IOException e) {
                    response.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(e);
                        }
                    });
                    return;
                }
                response.close();
                // The title falls back to the text of the first title element and the description
                // to the plain description meta; the image has no fallback, so it is empty when
                // og:image is absent.
                final LinkPreview preview = new LinkPreview(
                        first(meta(html, "og:title"), find(html, "<title[^>]*>([^<]*)</title>")),
                        first(meta(html, "og:description"), meta(html, "description")),
                        meta(html, "og:image"));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(preview);
                    }
                });
            }
        });
    }

    private static String meta(String html, String name) {
        // First looks for a meta tag whose property or name attribute equals name and comes before
        // content; Pattern.quote keeps every character of name literal.
        String value = find(html, "<meta[^>]+(?:property|name)=[\"']" + Pattern.quote(name) + "[\"'][^>]*content=[\"']([^\"']*)[\"']");
        // The second pattern covers tags that put content first, as in <meta content="x"
        // property="og:title">.
        return value.length() > 0 ? value : find(html, "<meta[^>]+content=[\"']([^\"']*)[\"'][^>]*(?:property|name)=[\"']" + Pattern.quote(name) + "[\"']");
    }

    private static String find(String html, String regex) {
        Matcher matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(html);
        // Matching is case-insensitive and only the first match counts, with group 1 trimmed; no
        // match gives "" rather than null, which first and meta rely on.
        return matcher.find() ? matcher.group(1).trim() : "";
    }

    private static String first(String a, String b) {
        return a.length() > 0 ? a : b;
    }
}
