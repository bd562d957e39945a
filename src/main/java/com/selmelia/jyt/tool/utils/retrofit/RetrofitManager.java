/*
 * Creates Retrofit service proxies and caches one Retrofit per base URL, each with its own OkHttp
 * client. getApiService adds a trailing '/' to the URL if it lacks one, gets or builds the
 * Retrofit through getRetrofit, and creates the service. assembleParams separately prepares
 * request parameters through HttpUtils.
 */
package com.selmelia.jyt.tool.utils.retrofit;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.utils.HttpUtils;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    private static final String TAG = "RetrofitManager";

    /** 连接及读取超时时间（秒） */
    public static final int CONNECT_TIME = 30;

    /**
     * Keyed by the exact URL string. A URL with and without its trailing slash shares one entry
     * only when reached through getApiService, which appends the slash before the lookup.
     */
    private static final Map<String, Retrofit> sRetrofitMap = new HashMap<>();

    public static final int LANDING = 0;

    public static final int JYT_OPEN = 1;

    public static final int JYT_OPEN_API = 2;

    /**
     * 获得请求接口
     */
    public static <T> T getApiService(Class<T> service, String baseUrl) throws Exception {
        if (service == null) {
            return null;
        }

        LogUtils.info(TAG, "baseUrl：" + baseUrl);
        if (Validators.isEmpty(baseUrl)) {
            return null;
        }
        if (!baseUrl.endsWith("/")) {

            baseUrl += "/";

        }
        Retrofit retrofit = getRetrofit(baseUrl);
        if (retrofit == null) {
            return null;
        }
        try {
            return retrofit.create(service);
        } catch (Exception e) {
            // Any failure from create(), such as a service class that is not an interface, is
            // rethrown wrapped in a checked Exception.
            throw new Exception(e);
        }
    }


    public static OkHttpClient.Builder getOkHttpClientBuilder(int connectTime){
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.connectTimeout(connectTime, TimeUnit.SECONDS);
        okHttpClientBuilder.readTimeout(connectTime, TimeUnit.SECONDS);
        okHttpClientBuilder.retryOnConnectionFailure(true);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // The log level is read once for each client built. Changing isShowLog later only affects
        // Retrofits built after the change, and cached ones keep their old level.
        interceptor.setLevel(JytEnvConfigs.getInstance().isShowLog() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        okHttpClientBuilder.addInterceptor(interceptor);
        return okHttpClientBuilder;
    }

    public static Retrofit getRetrofit(String baseUrl) {
        if(Validators.isEmpty(baseUrl)){
            return null;
        }
        Retrofit retrofit = sRetrofitMap.get(baseUrl);
        if (retrofit != null) {
            return retrofit;
        }

        OkHttpClient.Builder okHttpClientBuilder = getOkHttpClientBuilder(CONNECT_TIME);
        OkHttpClient okHttpClient = okHttpClientBuilder.build();
        Retrofit.Builder builder = new Retrofit.Builder().client(okHttpClient).baseUrl(baseUrl);

        // Retrofit uses the first converter factory that accepts a type. Gson therefore only
        // handles types for which the JSON and String factories return no converter.
        builder.addConverterFactory(JsonConverterFactory.create());
        builder.addConverterFactory(StringConverterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(new HttpCallAdapterFactory(RxJava2CallAdapterFactory.create()));
        retrofit = builder.build();
        sRetrofitMap.put(baseUrl, retrofit);
        return retrofit;
    }

    /**
     * A null map becomes an empty one so that common params can still be added. Common params are
     * added before deleteEmptyParam runs, and getMultiParams then builds the final string map for
     * clientType.
     */
    public static Map<String, String> assembleParams(int clientType, boolean isAddCommonParams, Map<String, Object> params) {
        if(params == null) {
            params = new HashMap<>();
        }
        if(isAddCommonParams) {
            HttpUtils.addCommonParams(params, clientType);
        }
        HttpUtils.deleteEmptyParam(params);

        return HttpUtils.getMultiParams(clientType, params);
    }

}
