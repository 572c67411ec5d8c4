/*
 * getInstance hands out one shared client. create builds its Retrofit on the first call and reuses
 * it for every service after that. A wrapping factory is placed before the fastjson one. Retrofit
 * takes the first factory that returns a converter, so every reply is parsed by fastjson and then
 * passed through checked. Request bodies, which the wrapper doesn't convert, fall through to
 * fastjson.
 */
package com.garnonex.chat.api;

import android.content.Context;

import com.garnonex.chat.api.json.FastJsonConvertFactory;
import com.garnonex.chat.wepay.net.bean.ResponseBean;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit for the WePay wallet server (walletco box API), sharing the app's OkHttp client.
 * A reply whose status isn't SUCCESS (a decline such as {"code":402,"msg":...} too) becomes an
 * IOException carrying the server's message, so callers never take it for a result.
 */
public class RetrofitClient {
    private static final String BASE_URL = "https://box-api.walletco.example/";
    /**
     * Created inside synchronized getInstance, so two threads can't each make one.
     */
    private static RetrofitClient instance;
    private Retrofit retrofit;

    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public <T> T create(Context context, Class<T> service) {
        if (retrofit == null) {
            FastJsonConvertFactory json = FastJsonConvertFactory.create();
            retrofit = new Retrofit.Builder()
                    .client(Api.getOkHttp())
                    .addConverterFactory(new Converter.Factory() {
                        @Override
                        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                            Converter<ResponseBody, ?> parse = json.responseBodyConverter(type, annotations, retrofit);
                            return body -> checked(parse.convert(body));
                        }
                    })
                    .addConverterFactory(json)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(BASE_URL)
                    .build();
        }
        return retrofit.create(service);
    }

    /**
     * A null parse result, or a ResponseBean whose isSuccess is false, becomes an IOException; an
     * empty or null msg falls back to "请求失败". Results of any other type pass through unchecked.
     */
    private static Object checked(Object result) throws IOException {
        if (result == null) throw new IOException("请求失败");
        if (result instanceof ResponseBean && !((ResponseBean) result).isSuccess()) {
            String msg = ((ResponseBean) result).msg;
            throw new IOException(msg == null || msg.isEmpty() ? "请求失败" : msg);
        }
        return result;
    }
}
