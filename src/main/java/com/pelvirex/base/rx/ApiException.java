/*
 * Turns any error from a request into one exception type that carries a code and a message for the
 * user, through handleException.
 */
package com.pelvirex.base.rx;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * A failed request in one shape for the subscribers: the server's code and message, the HTTP status,
 * or a network failure.
 */
public class ApiException extends Exception {
    public static final int UNKNOWN = 1000;
    public static final int NETWORK = 1002;

    private final int code;

    public ApiException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The checks run in order. An existing ApiException passes through unchanged, and a server
     * error keeps the code from ServerException. An HTTP failure uses its status code, so 404
     * gives 网络错误(404). Connection failures get NETWORK, and anything else gets UNKNOWN with its
     * own message.
     */
    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        } else if (e instanceof ServerException) {
            return new ApiException(e, ((ServerException) e).getCode(), e.getMessage());
        } else if (e instanceof HttpException) {
            return new ApiException(e, ((HttpException) e).code(), "网络错误(" + ((HttpException) e).code() + ")");
        } else if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
            return new ApiException(e, NETWORK, "服务器开小差，请稍后再试");
        }
        return new ApiException(e, UNKNOWN, e.getMessage());
    }
}
