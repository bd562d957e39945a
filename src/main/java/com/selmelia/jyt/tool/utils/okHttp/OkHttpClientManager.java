/*
 * Sends a POST and delivers the outcome to a ResultCallback. postAsyn derives a client from the
 * shared sClient with the requested timeouts and builds either a signed JSON body from params or a
 * form body from multiParams. It adds an optional User-agent header and enqueues the call. On
 * OkHttp's callback thread, network errors map to onTimeout, onConnectException or onFailure,
 * while a response's text goes to onResponse. deliver then either posts each result to the main
 * thread or runs it in place.
 */
package com.selmelia.jyt.tool.utils.okHttp;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.utils.HttpUtils;
import com.selmelia.jyt.tool.utils.SignUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POSTs through OkHttp, like HttpUtils does through HttpURLConnection: requestType 1 sends the
 * signed parameters as a JSON body, any other requestType sends multiParams as a form.
 */
public class OkHttpClientManager {

    /**
     * In seconds; used for any timeout passed as 0 or less.
     */
    private static final int DEFAULT_TIMEOUT = 30;

    /**
     * Clients built with newBuilder share this client's connection pool and dispatcher, so
     * per-call timeouts do not create separate pools.
     */
    private static final OkHttpClient sClient = new OkHttpClient();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * One method runs per call: onTimeout, onConnectException or onFailure for errors, and
     * onResponse for any HTTP status, including error statuses.
     */
    public abstract static class ResultCallback<T> {
        public abstract void onFailure(Request request, Exception e);

        public abstract void onConnectException();

        public abstract void onTimeout(Request request);

        public abstract void onResponse(T response, int responseCode, String message);
    }

    /**
     * @param connectTimeout readTimeout writeTimeout 秒，不大于0时用默认值
     * @param onMainThread 回调是否放到主线程
     */
    public static void postAsyn(int paramType, int requestType, String url, final ResultCallback<String> callback,
            Map<String, String> multiParams, Map<String, Object> params, String userAgent, int connectTimeout,
            int readTimeout, int writeTimeout, final boolean onMainThread) {
        // With connectTimeout 0 and readTimeout 60, for example, the connect timeout is 30 s and
        // the read timeout 60 s.
        OkHttpClient client = sClient.newBuilder()
                .connectTimeout(connectTimeout > 0 ? connectTimeout : DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(readTimeout > 0 ? readTimeout : DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout > 0 ? writeTimeout : DEFAULT_TIMEOUT, TimeUnit.SECONDS).build();
        RequestBody body;
        // requestType 1 reads only params and any other value reads only multiParams, so the map
        // that is not read may be null.
        if (requestType == 1) {
            JSONObject obj = new JSONObject();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Entries with an empty key or a null value are left out of both the signature and
                // the body.
                if (!Validators.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    obj.put(entry.getKey(), entry.getValue());
                }
            }
            long timestamp = System.currentTimeMillis();
            // The sign covers the filtered params and the timestamp string, and is computed before
            // the timestamp and sign fields are added to obj.
            String sign = SignUtil.getSignedRequestBody(HttpUtils.signKey, timestamp + "", obj);
            obj.put(HttpUtils.LOGIN_TIMESTAMP, timestamp);
            obj.put(HttpUtils.SIGN, sign);
            String json;
            // paramType 0 sends {"data": obj, sign}, with the sign also inside data; any other
            // value sends obj with its fields at top level.
            if (paramType == 0) {
                JSONObject signedObj = new JSONObject();
                signedObj.put("data", obj);
                signedObj.put(HttpUtils.SIGN, sign);
                json = signedObj.toJSONString();
            } else {
                json = obj.toJSONString();
            }
            body = RequestBody.create(MediaType.parse("application/json"), json);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : multiParams.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            body = form.build();
        }
        Request.Builder builder = new Request.Builder().url(url).post(body);
        // The header is added only for a non-empty userAgent.
        if (!Validators.isEmpty(userAgent)) {
            builder.header("User-agent", userAgent);
        }
        final Request request = builder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                deliver(onMainThread, new Runnable() {
                    @Override
                    public void run() {
                        // A timeout goes to onTimeout, a refused connection to onConnectException,
                        // and any other IOException to onFailure with the request.
                        if (e instanceof SocketTimeoutException) {
                            callback.onTimeout(request);
                        } else if (e instanceof ConnectException) {
                            callback.onConnectException();
                        } else {
                            callback.onFailure(request, e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Status code and message are passed along whatever the status; no HTTP status is
                // treated as a failure here.
                final int code = response.code();
                final String message = response.message();
                String text;
                try {
                    // string() reads the whole body into memory at once.
                    text = response.body() == null ? "" : response.body().string();
                } catch (final IOException e) {
                    deliver(onMainThread, new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(request, e);
                        }
                    });
                    return;
                } finally {
                    // Closing in finally releases the connection on both the success path and the
                    // read-failure path.
                    response.close();
                }
                final String resp = text;
                deliver(onMainThread, new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(resp, code, message);
                    }
                });
            }
        });
    }

    private static void deliver(boolean onMainThread, Runnable runnable) {
        if (onMainThread) {
            sMainHandler.post(runnable);
        } else {
            // Without main-thread delivery the callback runs on OkHttp's background thread, so it
            // must not touch views.
            runnable.run();
        }
    }
}
