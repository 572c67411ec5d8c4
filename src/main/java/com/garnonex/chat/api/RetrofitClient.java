package com.garnonex.chat.api;

import android.content.Context;

import com.garnonex.chat.wepay.net.bean.ResponseBean;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Client of the WePay wallet server (WepayApi): JSON bodies by Gson, RxJava2 results. A reply whose
 * status isn't SUCCESS becomes an IOException carrying the server's message, so callers never
 * take a declined or failed reply for a result.
 */
public class RetrofitClient {
    private static final String BASE_URL = "https://box-api.walletco.example/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    private static final RetrofitClient INSTANCE = new RetrofitClient();
    private final Gson gson = new Gson();
    private Retrofit retrofit;

    public static RetrofitClient getInstance() {
        return INSTANCE;
    }

    public synchronized <T> T create(Context context, Class<T> service) {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("User-Agent", context.getPackageName())
                            .build()))
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(new Converter.Factory() {
                        @Override
                        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                            return body -> parse(body, type);
                        }

                        @Override
                        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
                            return value -> RequestBody.create(JSON, gson.toJson(value, type));
                        }
                    })
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }

    private Object parse(ResponseBody body, Type type) throws IOException {
        try {
            Object result = gson.fromJson(body.charStream(), type);
            if (result instanceof ResponseBean && !((ResponseBean) result).isSuccess()) {
                String msg = ((ResponseBean) result).msg;
                throw new IOException(msg == null || msg.isEmpty() ? "请求失败" : msg);
            }
            if (result == null) throw new IOException("请求失败");
            return result;
        } finally {
            body.close();
        }
    }
}
