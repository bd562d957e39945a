/*
 * Each postAsyn call derives a client from one shared OkHttpClient, so the connection pool and
 * dispatcher are reused while the three timeouts are set per request. Network failures are split
 * by exception type into onConnectException, onTimeout or onError, and a non-2xx response becomes
 * onError carrying the status code.
 */
package com.velvotro.landing.utils.okHttp;

import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.utils.HttpUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.SignUtil;
import com.selmelia.andframe.bigapple.utils.Validators;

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
 * 所有接口的POST请求。请求体有两种：requestType为1时把参数签名后JSON化放到请求体中
 * （mode为 LANDING(0) 时外面再包一层 {"data":{...},"sign":...}），其他情况为表单，内容是已生成的 postParams。
 * 回调在OkHttp的线程中执行。
 */
public class OkHttpClientManager {

    private static final String TAG = "OkHttpClientManager";

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient baseClient = new OkHttpClient();

    /**
     * Each finished request reaches one of these methods.
     */
    public static abstract class ResultCallback<T> {

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);

        public abstract void onConnectException();

        public abstract void onTimeout(Request request);
    }

    /**
     * @param mode           参数模式（0 蓝叮、1 开放平台、2 开放平台api）
     * @param requestType    为1时参数JSON化放到请求体中
     * @param postParams     按模式生成的（已签名的）参数，表单提交
     * @param params         原始参数，JSON提交时使用
     * @param connectTimeout 秒
     * @param readTimeout    秒
     * @param writeTimeout   秒
     */
    public static void postAsyn(int mode, int requestType, String url, final ResultCallback<String> callback,
                                Map<String, String> postParams, Map<String, Object> params, String userAgent,
                                int connectTimeout, int readTimeout, int writeTimeout) {
        RequestBody body;
        if (1 == requestType) {
            JSONObject obj = new JSONObject();
            // params must be non-null in JSON mode; entries with an empty key or a null value are
            // left out before signing.
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (!Validators.isEmpty(e.getKey()) && null != e.getValue()) {
                    obj.put(e.getKey(), e.getValue());
                }
            }
            long timeMillis = System.currentTimeMillis();
            // The signature covers the filtered fields and the timestamp string; the timestamp and
            // sign fields are added to obj only after signing, so obj does not contain them when
            // it is signed.
            String sign = SignUtil.getSignedRequestBody(HttpUtils.signKey, String.valueOf(timeMillis), obj);
            obj.put(HttpUtils.LOGIN_TIMESTAMP, timeMillis);
            obj.put(HttpUtils.SIGN, sign);
            String json;
            if (0 == mode) {
                JSONObject envelope = new JSONObject();
                envelope.put("data", obj);
                envelope.put("sign", sign);
                json = envelope.toJSONString();
            } else {
                json = obj.toJSONString();
            }
            LogUtils.debug(TAG, "流请求参数：" + json);
            body = RequestBody.create(JSON_TYPE, json);
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            if (postParams != null) {
                for (Map.Entry<String, String> e : postParams.entrySet()) {
                    // Form entries with an empty value are dropped, and a null postParams gives an
                    // empty form body.
                    if (!Validators.isEmpty(e.getValue())) {
                        builder.add(e.getKey(), e.getValue());
                    }
                }
            }
            body = builder.build();
        }

        Request.Builder requestBuilder = new Request.Builder().url(url).post(body);
        if (!Validators.isEmpty(userAgent)) {
            requestBuilder.header("User-Agent", userAgent);
        }
        final Request request = requestBuilder.build();

        OkHttpClient client = baseClient.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A connect timeout surfaces as SocketTimeoutException, so it reaches onTimeout,
                // not onConnectException.
                if (e instanceof ConnectException) {
                    callback.onConnectException();
                } else if (e instanceof SocketTimeoutException) {
                    callback.onTimeout(request);
                } else {
                    callback.onError(request, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any status outside 200..299, such as 404, goes to onError as "Unexpected
                    // code 404".
                    if (!response.isSuccessful()) {
                        callback.onError(request, new IOException("Unexpected code " + response.code()));
                        return;
                    }
                    // string() reads the whole body into memory; the close in finally releases the
                    // connection on every path.
                    callback.onResponse(response.body().string());
                } catch (IOException e) {
                    callback.onError(request, e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
