/*
 * Fits onErrorResumeNext: it converts any Throwable with ApiException.handleException and re-emits
 * it as an error, so the stream still ends in onError.
 */
package com.garnonex.chat.api;

import com.pelvirex.base.rx.ApiException;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class HttpResponseFunc<T> implements Function<Throwable, Observable<List<T>>> {
    @Override
    public Observable<List<T>> apply(Throwable throwable) throws Exception {
        return Observable.error(ApiException.handleException(throwable));
    }
}
