package com.garnonex.chat.chat.utils;

import com.garnonex.chat.api.HandleFuc;
import com.garnonex.chat.api.HttpResponseFunc;
import com.garnonex.chat.base.LRespose;
import com.garnonex.chat.base.Respose;
import com.garnonex.chat.chat.utils.io.IOTask;
import com.garnonex.chat.chat.utils.io.Task;
import com.garnonex.chat.chat.utils.io.UITask;
import com.pelvirex.base.rx.ServerException;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Rx helpers: unwrapping server replies, scheduling, and running small tasks on the IO or main thread.
 */
public class RxHelper {

    /**
     * Unwraps a Respose: code 200 with data gives the data, anything else fails with ServerException.
     * Work runs on the IO scheduler and results arrive on the main thread.
     */
    public static <T> ObservableTransformer<Respose<T>, T> handleResults() {
        return upstream -> upstream.map(result -> {
            if (result.getCode() != 200) {
                throw new ServerException(result.getMessage(), result.getCode());
            } else if (result.getData() == null) {
                throw new ServerException("暂无数据", result.getCode());
            }
            return result.getData();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unwraps an LRespose into its list (HandleFuc); failures arrive as ApiException. Results on the main
     * thread.
     */
    public static <T> ObservableTransformer<LRespose<T>, List<T>> LResults() {
        return upstream -> unwrap(upstream).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * As LResults, but results stay on the IO scheduler (IoSubscriber moves its UI work itself).
     */
    public static <T> ObservableTransformer<LRespose<T>, List<T>> IOResults() {
        return upstream -> unwrap(upstream).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }

    private static <T> Observable<List<T>> unwrap(Observable<LRespose<T>> upstream) {
        return upstream.map(new HandleFuc<T>()).onErrorResumeNext(new HttpResponseFunc<T>());
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> void doOnIOThread(IOTask<T> task) {
        Observable.just(task).observeOn(Schedulers.io())
                .subscribe(t -> t.doOnIOThread(), Throwable::printStackTrace);
    }

    public static <T> void doOnUiThread(UITask<T> task) {
        Observable.just(task).observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> t.doOnUIThread(), Throwable::printStackTrace);
    }

    public static <T> void doTask(Task<T> task) {
        Observable.just(task).observeOn(Schedulers.io())
                .map(t -> {
                    t.doOnIOThread();
                    return t;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> t.doOnUIThread(), Throwable::printStackTrace);
    }
}
