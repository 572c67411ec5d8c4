/*
 * Hands out Retrofit service clients from a singleton whose settings all live in the companion.
 * requestInfoBean, API_VERSION and APPNAME must be set before create is called. create reads them
 * on every call and builds a fresh OkHttpClient each time. That client carries a header
 * interceptor and, in debug, a body logger. GsonFactory converts bodies in both directions with a
 * plain Gson, and each call becomes a Flowable.
 */
package com.fenretix.sdk.wepay.net.client

import android.content.Context

import com.fenretix.sdk.wepay.net.bean.RequestInfoBean
import com.google.gson.Gson

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * Builds the SDK's API clients from requestInfoBean (set by WalletPay.init): JSON bodies by Gson,
 * RxJava2 Flowables, the Accept / API version / holder headers and the timeouts given there.
 */
class RetrofitClient private constructor() {

    fun <T> create(context: Context, service: Class<T>): T {
        // Without init the call fails here with IllegalStateException, before any request is made.
        val info = requestInfoBean ?: throw IllegalStateException("WalletPay.init has not run")
        // DEFUALT_TIMEOUT serves as the connect timeout. All three timeouts are in seconds and are
        // 60 unless init changes them.
        val builder = OkHttpClient.Builder()
                .connectTimeout(info.DEFUALT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(info.WRITE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(info.READ_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder()
                            .header("Accept", info.ACCEPT)
                            .header("Accept-Language", info.ACCEPT_LANGUAGE)
                            .header("Api-Version", API_VERSION)
                            .header("Holder-Code", info.HOLDER_CODE)
                            .header("User-Agent", "$APPNAME ${context.packageName}")
                            .build())
                }
        // Added after the header interceptor, so the logger sees the stamped headers. BODY level
        // logs full request and reply bodies.
        if (info.DEBUG) {
            builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
        }
        // baseUrl!! throws if BASE_URL is null, and Retrofit rejects a base URL that does not end
        // in "/".
        return Retrofit.Builder()
                .baseUrl(info.BASE_URL!!)
                .client(builder.build())
                .addConverterFactory(GsonFactory(Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service)
    }

    private class GsonFactory(private val gson: Gson) : Converter.Factory() {
        /**
         * Parses the reply straight from the character stream into the declared type, for example
         * Beans.TransferResult. use closes the body even when parsing throws.
         */
        override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> =
                Converter<ResponseBody, Any> { body -> body.use { gson.fromJson<Any>(it.charStream(), type) } }

        /**
         * Serializes with the declared type under the fixed JSON media type. For example,
         * RequestBean.Password becomes an object with token and password.
         */
        override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody> =
                Converter<Any, RequestBody> { value -> RequestBody.create(JSON, gson.toJson(value, type)) }
    }

    companion object {
        private val JSON = MediaType.parse("application/json; charset=UTF-8")
        /**
         * The Api-Version header takes this value, not info.API_VERSION. User-Agent joins APPNAME
         * and the host package name with one space.
         */
        var API_VERSION = ""
        var APPNAME = ""
        var requestInfoBean: RequestInfoBean? = null
        /**
         * Created eagerly; the private constructor leaves getInstance as the only way in.
         */
        private val INSTANCE = RetrofitClient()

        fun getInstance(): RetrofitClient = INSTANCE
    }
}
