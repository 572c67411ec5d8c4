package com.pelvirex.base.utils;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Sends OkHttp's request/response log lines to the app log.
 */
public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        L.d("HttpLogInfo", message);
    }
}
