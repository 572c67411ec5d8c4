package com.garnonex.chat.base;

/**
 * Server reply read without a bean: data keeps the raw JSON text of the "data" field, which callers
 * parse themselves (FJsonUtils, Gson). Code 200 is success.
 */
public class SimpleRes {
    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
