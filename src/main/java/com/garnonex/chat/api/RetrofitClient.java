package com.garnonex.chat.api;

import android.content.Context;

import com.garnonex.chat.api.json.FastJsonConvertFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit for the WePay wallet server (walletco box API), sharing the app's OkHttp client.
 */
public class RetrofitClient {
    private static final String BASE_URL = "https://box-api.walletco.example/";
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
            retrofit = new Retrofit.Builder()
                    .client(Api.getOkHttp())
                    .addConverterFactory(FastJsonConvertFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(BASE_URL)
                    .build();
        }
        return retrofit.create(service);
    }
}
