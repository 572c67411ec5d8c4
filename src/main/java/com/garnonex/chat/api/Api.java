/*
 * Builds one shared OkHttp client and Retrofit service for every server call, and supplies the
 * base parameter map that callers extend. The first call to getDefault or getOkHttp runs the
 * private constructor once, behind double-checked locking. The constructor sets up a disk cache, a
 * header interceptor, logging and timeouts, wraps the builder with ProgressManager, and creates
 * ApiService on Retrofit with the FastJson converter and RxJava2 call adapter. Callers then take a
 * map from createMap, add "action" and other keys, and call a service method, as the crash upload
 * does.
 */
package com.garnonex.chat.api;

import android.os.Build;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.GsonBuilder;
import com.pelvirex.base.app.BaseApp;
import com.pelvirex.base.utils.HttpLogger;
import com.pelvirex.base.utils.NetWorkUtils;
import com.pelvirex.base.utils.NullUtil;
import com.pelvirex.base.utils.SafeTypeAdapterFactory;
import com.garnonex.chat.App;
import com.garnonex.chat.api.json.FastJsonConvertFactory;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.utils.Constant;
import com.garnonex.chat.chat.utils.SPUtil;
import com.garnonex.chat.server.PersistentCookieStore;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import me.jessyan.progressmanager.ProgressManager;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class Api {
    private static final String CACHE_CONTROL_AGE = "max-age=0";
    /**
     * 2*24*60*60 is 172800 seconds, which is two days.
     */
    private static final String CACHE_CONTROL_CACHE = "only-if-cached, max-stale=" + 2 * 24 * 60 * 60;//缓存失效时间 ,
    /**
     * This is the same 172800 seconds as above, used by getCacheControl.
     */
    private static final long CACHE_STALE_SEC = 60 * 60 * 24 * 2;
    public ApiService mApiServiceService;
    public Retrofit retrofit;
    private OkHttpClient okHttpClient;
    public static final int CONNECT_TIME_OUT = 30;//连接超时时长
    public static final int READ_TIME_OUT = 30;//读数据超时时长
    public PersistentCookieStore mCookieStore;

    /**
     * volatile lets the double-checked locking in getDefault and getOkHttp publish a fully
     * constructed instance to other threads.
     */
    private static volatile Api mInstance;

    private final Interceptor mRewriteCacheControlInterceptor = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (!NetWorkUtils.isNetConnected(BaseApp.getAppContext())) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            }
            okhttp3.Response originalResponse = chain.proceed(request);
            if (NetWorkUtils.isNetConnected(BaseApp.getAppContext())) {
                String token = SPUtil.getString(App.getAppContext(), "token", "");
                if (NullUtil.isNotEmpty(token)) {
                    return originalResponse.newBuilder()
                            .header("Cache-Control", getCacheControl())
                            .header("token", token)
                            .removeHeader("Pragma")
                            .build();
                }
                return originalResponse.newBuilder()
                        .header("Cache-Control", getCacheControl())
                        .removeHeader("token")
                        .build();
            } else {
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, " + CACHE_CONTROL_CACHE)
                        .removeHeader("Pragma")
                        .build();
            }
        }
    };

    private Api() {
        HttpLoggingInterceptor loggingInterceptor =
                new HttpLoggingInterceptor(new HttpLogger());
        // At BODY level, the headers and bodies of every request and response are passed to
        // HttpLogger.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);


        File cacheFile = new File(App.getAppContext().getCacheDir(), "cache");
        // 1024*1024*100 is 104,857,600 bytes (100 MiB) of HTTP cache in the "cache" folder under
        // the app's cache directory.
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 100);

        // PUT requests get only the User-Agent header; every other method also has Content-Type
        // application/json appended with addHeader, which adds a value rather than replacing one.
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if (request.method().equals("PUT")) {
                    request = request.newBuilder()
                            .header("User-Agent", "com.garnonex.chat")
                            .method(request.method(), request.body())
                            .build();
                    return  chain.proceed(request);
                } else {
                    request = request.newBuilder()
                            .header("User-Agent", "com.garnonex.chat")
                            .addHeader("Content-Type","application/json")
                            .method(request.method(), request.body())
                            .build();
                    return chain.proceed(request);
                }
            }
        };
        mCookieStore = new PersistentCookieStore(App.getAppContext());
        new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").serializeNulls().
                registerTypeAdapterFactory(new SafeTypeAdapterFactory()).create();
        // The write timeout is 15 s, while read and connect are 30 s. The header interceptor is an
        // application interceptor, so it runs before the network interceptors (Stetho and
        // logging), and those see the headers it added.
        OkHttpClient.Builder builder= new OkHttpClient.Builder()
                .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addNetworkInterceptor(new StethoInterceptor())
                .addInterceptor(headerInterceptor)
                .addNetworkInterceptor(loggingInterceptor)
                .cache(cache)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
        // ProgressManager is given the builder before build() so it can add its progress tracking
        // to the same client.
        okHttpClient = ProgressManager.getInstance().with(builder).build();

        // Every ApiService path is resolved against Constant.HOST; bodies are converted with
        // FastJson, and methods return RxJava2 types.
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(FastJsonConvertFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(Constant.HOST)
                .build();
        mApiServiceService = retrofit.create(ApiService.class);
    }

    /**
     * The first call builds the whole client, including the cache and Retrofit, so
     * App.getAppContext() must already be available.
     */
    public static ApiService getDefault() {
        if (mInstance == null) {
            synchronized (Api.class) {
                if (mInstance == null) {
                    mInstance = new Api();
                }
            }
        }
        return mInstance.mApiServiceService;
    }

    /**
     * The client comes from the same singleton, so it is the same OkHttpClient that ApiService
     * uses.
     */
    public static OkHttpClient getOkHttp() {
        if (mInstance == null) {
            synchronized (Api.class) {
                if (mInstance == null) {
                    mInstance = new Api();
                }
            }
        }
        return mInstance.okHttpClient;
    }

    /**
     * When connected, this returns "max-age=0"; when offline, it returns "only-if-cached,
     * max-stale=172800", which accepts cached data up to two days old.
     */
    public static String getCacheControl() {
        return NetWorkUtils.isNetConnected(BaseApp.getAppContext()) ? CACHE_CONTROL_AGE :
                "only-if-cached, max-stale=" + CACHE_STALE_SEC;
    }
    /**
     * Each call returns a new mutable HashMap, so callers can add "action", "sign" and other keys
     * without affecting other requests.
     */
    public static Map<String, Object> createMap() {
        Map<String, Object> params = new HashMap<String,Object>();
        // The app version is fixed at "2.3.1" and is not read from the package.
        params.put("appver","2.3.1");
        // Example value: "android,9" on a device whose release string is 9.
        params.put("sysver","android,"+Build.VERSION.RELEASE);
        // userid and sessionid are added only when a cached user exists and its userid is not
        // empty; sessionid is put without its own check.
        if(NullUtil.isNotNull(UserCache.getUser())&&NullUtil.isNotEmpty(UserCache.getUser().getUserid()))
        {
            params.put("userid",UserCache.getUser().getUserid());
            params.put("sessionid",UserCache.getUser().getSessionid());
        }
        return params;
    }
}
