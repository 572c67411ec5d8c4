/*
 * Supplies a converter in each direction for every type, so Retrofit always picks this factory
 * when no earlier one claims the type.
 */
package com.garnonex.chat.api.json;

import com.alibaba.fastjson.JSON;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converters on fastjson: replies are parsed into the declared type; request values (form-data
 * parts) are sent as plain text when they are strings or numbers and as JSON otherwise.
 */
public class FastJsonConvertFactory extends Converter.Factory {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final MediaType TEXT_TYPE = MediaType.parse("text/plain; charset=UTF-8");

    public static FastJsonConvertFactory create() {
        return new FastJsonConvertFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return (Converter<ResponseBody, Object>) body -> {
            try {
                // Reads the whole body into a string before parsing, and closes the body in
                // finally whether or not parsing throws.
                return JSON.parseObject(body.string(), type);
            } finally {
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // A string "abc" or the number 5 goes as the text abc or 5, without JSON quotes; a map or
        // bean goes as its JSON bytes.
        return (Converter<Object, RequestBody>) value -> value instanceof CharSequence || value instanceof Number
                ? RequestBody.create(TEXT_TYPE, String.valueOf(value))
                : RequestBody.create(JSON_TYPE, JSON.toJSONBytes(value));
    }
}
