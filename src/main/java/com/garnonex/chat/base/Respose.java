/*
 * A reply without "data" leaves data null, and one without "code" leaves code at 0, which is not
 * the success value.
 */
package com.garnonex.chat.base;

/**
 * Server reply carrying one object: {"code":200,"message":"...","data":{...}}. Code 200 is success.
 */
public class Respose<T> {
    private int code;
    private String message;
    private T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
