/*
 * Retrofit converter factory that reads a whole response body into a String for calls declared to
 * return String, and returns null for other types so Retrofit asks the next factory.
 */
package com.selmelia.jyt.tool.utils.retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands String response bodies over as they are. Other types are left to the next factory.
 */
public class StringConverterFactory extends Converter.Factory {

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type != String.class) {
            return null;
        }
        return new Converter<ResponseBody, String>() {
            @Override
            public String convert(ResponseBody value) throws java.io.IOException {
                try {
                    // The entire body is read into memory and decoded with the charset from
                    // Content-Type, or UTF-8 when none is given.
                    return value.string();
                } finally {
                    value.close();
                }
            }
        };
    }
}
