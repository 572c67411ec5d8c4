/*
 * Unwraps an LRespose into its data list for Observable.map, turning a non-200 code, or data that
 * NullUtil reports as null, into a ServerException that reaches subscribers as onError.
 */
package com.garnonex.chat.api;

import com.pelvirex.base.rx.ServerException;
import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.base.LRespose;

import io.reactivex.functions.Function;

import java.util.List;

public class HandleFuc<T> implements Function<LRespose<T>,List<T>> {
    @Override
    public List<T> apply(LRespose<T> result) throws Exception {
        // The data check comes second, so a 200 reply with no data still fails.
        if (result.getCode() != 200) {
            throw new ServerException(result.getMessage(),result.getCode());
        } else if (NullUtil.isNull(result.getData())) {
             throw new ServerException("暂无数据",result.getCode());
        }

        return result.getData();
    }
}
