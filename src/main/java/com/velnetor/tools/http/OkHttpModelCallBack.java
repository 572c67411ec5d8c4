/*
 * Callback base whose type argument tells OkHttpWork which class to parse the response JSON into.
 */
package com.velnetor.tools.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调，泛型为返回数据解析成的模型。回调在主线程执行
 */
public abstract class OkHttpModelCallBack<T> {

    public abstract void onSuccess(T t);

    public abstract void onFail(String errorMsg);

    /**
     * 子类声明的泛型类型，用于解析返回数据
     */
    Type getModelType() {
        Class<?> cls = getClass();
        // Walks up to the class that directly extends this one. For an anonymous new
        // OkHttpModelCallBack<RpDetailModel>() {} the loop stops at once and the method returns
        // RpDetailModel; a subclass that extends it without a type argument fails the cast.
        while (cls.getSuperclass() != OkHttpModelCallBack.class) {
            cls = cls.getSuperclass();
        }
        return ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
