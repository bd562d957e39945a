/*
 * Retrofit converter factory that turns a response body into a JsonResponse with fastjson and
 * returns null for every other type, so Retrofit moves on to the next registered factory.
 */
package com.selmelia.jyt.tool.utils.retrofit;

import com.alibaba.fastjson.JSON;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Parses JsonResponse bodies with fastjson, so that "data" stays a fastjson JSONObject. Other types
 * are left to the next factory.
 */
public class JsonConverterFactory extends Converter.Factory {

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The check compares the exact class, so a subclass of JsonResponse is not handled here.
        if (type != JsonResponse.class) {
            return null;
        }
        return new Converter<ResponseBody, JsonResponse>() {
            @Override
            public JsonResponse convert(ResponseBody value) throws java.io.IOException {
                try {
                    return JSON.parseObject(value.string(), JsonResponse.class);
                } finally {
                    // The body is closed in finally so the connection is released even when
                    // parsing throws.
                    value.close();
                }
            }
        };
    }
}
