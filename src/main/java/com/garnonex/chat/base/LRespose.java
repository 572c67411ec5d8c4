/*
 * A reply without "data" leaves data null, and one without "code" leaves code at 0, which does not
 * read as success; elements are built as T only when the parser is given the full generic type.
 */
package com.garnonex.chat.base;

import java.util.List;

/**
 * Server reply carrying a list: {"code":200,"message":"...","data":[...]}. Code 200 is success.
 */
public class LRespose<T> {
    private int code;
    private String message;
    private List<T> data;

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

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
