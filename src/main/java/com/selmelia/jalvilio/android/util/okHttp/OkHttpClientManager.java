/*
 * Sends form POSTs over one shared OkHttp client with a 15 s connect timeout and 30 s read and
 * write timeouts. The blocking post returns the raw Response. Both postAsyn forms build a request,
 * either URL-encoded or multipart, and pass it to enqueue. enqueue reads the whole body as a
 * string on OkHttp's thread and then posts either the text or the error to the main thread through
 * one shared Handler.
 */
package com.selmelia.jalvilio.android.util.okHttp;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POSTs forms through OkHttp: blocking (post) or in the background with the callback on the main
 * thread (postAsyn), optionally with one file as a multipart part.
 */
public class OkHttpClientManager {

    private static final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * For each enqueued request, either onError or onResponse is posted to the main thread.
     */
    public abstract static class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    /** 表单中的一个字段 */
    public static class Param {
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Entries with a null value are skipped, and a null map yields an empty form body.
     */
    private static RequestBody form(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build();
    }

    /**
     * 同步POST，调用方读取并关闭返回的Response；不能在主线程调用
     */
    public static Response post(String url, Map<String, String> params) throws IOException {
        // execute() blocks the calling thread until the response headers arrive or an IOException,
        // including a timeout, is thrown.
        return client.newCall(new Request.Builder().url(url).post(form(params)).build()).execute();
    }

    public static void postAsyn(String url, ResultCallback<String> callback, Map<String, String> params) {
        enqueue(new Request.Builder().url(url).post(form(params)).build(), callback);
    }

    public static void postAsyn(String url, ResultCallback<String> callback, File file, String fileKey, Param... params)
            throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The text fields are added before the file part, in argument order.
        for (Param param : params) {
            builder.addFormDataPart(param.key, param.value);
        }
        // The file part is sent as raw bytes and named after the file. RequestBody.create reads
        // the file only when the body is written.
        builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        enqueue(new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    private static void enqueue(final Request request, final ResultCallback<String> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read fully here, on the OkHttp thread, because the finally block
                    // closes the Response before the posted Runnable runs.
                    final String text = response.body() == null ? "" : response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(text);
                        }
                    });
                } catch (final IOException e) {
                    // A read failure is routed through onFailure, so the caller gets onError on
                    // the main thread instead of onResponse.
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
