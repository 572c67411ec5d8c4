package com.pelvirex.base.rx;

/**
 * A reply whose code is not a success; the message is the server's.
 */
public class ServerException extends RuntimeException {
    private final int code;

    public ServerException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
