/*
 * Observer for paged list results that does the same work as IoSubscriber, but on the calling
 * thread. It runs a network check and shows a loading dialog on start, passes results to the
 * subclass through _onNext, and reacts to errors, logging out on ApiException code 303. Unlike
 * IoSubscriber, it passes empty lists to _onNext too.
 */
package com.garnonex.chat.api.lister;

import android.app.Dialog;

import com.pelvirex.base.app.BaseApp;
import com.pelvirex.base.rx.ApiException;
import com.pelvirex.base.utils.L;
import com.pelvirex.base.utils.NetWorkUtils;
import com.pelvirex.base.utils.ToastUitl;
import com.garnonex.chat.App;
import com.garnonex.chat.AppContext;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.login.ui.activity.LoginMovieActivity;
import com.garnonex.chat.chat.utils.DialogUtils;
import com.garnonex.chat.chat.utils.UserManager;

import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.observers.DisposableObserver;
import io.rong.imkit.RongIM;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;

public abstract class PageSubscriber<T> extends DisposableObserver<List<T>> {

    private Dialog mDialog;
    private boolean showDialog = true;
    private String msg;

    public PageSubscriber(String msg) {
        this.msg = msg;
    }

    public PageSubscriber(boolean showDialog) {
        msg = BaseApp.getAppContext().getString(R.string.im_loading);
        this.showDialog = showDialog;
    }

    public PageSubscriber() {
        this(BaseApp.getAppContext().getString(R.string.im_loading));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a network, the subscriber completes and disposes itself before any dialog is
        // shown. The toast runs on whatever thread starts the subscription.
        if (!NetWorkUtils.isNetConnected(App.getAppContext())) {
            ToastUitl.showLong("请检查你的网络链接");
            onComplete();
            dispose();
            return;
        }
        if (showDialog) {
            try {
                mDialog = DialogUtils.showLoadings(msg, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNext(List<T> list) {
        // The dialog closes on the first list, so any later items arrive without it.
        if (mDialog != null) {
            DialogUtils.dismiss(mDialog);
        }
        _onNext(list);
    }

    @Override
    public void onError(Throwable e) {
        L.e("ex", e);
        dispose();
        if (mDialog != null) {
            DialogUtils.dismiss(mDialog);
        }
        // Connectivity is checked first, so an ApiException raised while offline gets only the
        // no-network message and no logout.
        if (!NetWorkUtils.isNetConnected(BaseApp.getAppContext())) {
            ToastUitl.showLong(BaseApp.getAppContext().getString(R.string.network_not_available));
        } else if (e instanceof NullPointerException) {

        } else if (e instanceof SocketTimeoutException) {
            ToastUitl.showLong("服务器开小差，请稍后再试");
        } else if (e instanceof ConnectException) {
            ToastUitl.showLong("服务器开小差，请稍后再试");
        } else if (e instanceof OnErrorNotImplementedException) {
            ToastUitl.showLong("服务器开小差，请稍后再试");
        } else if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            // Code 303 clears the session and opens the login screen; _oError and the toast still
            // run afterwards.
            if (apiException.getCode() == 303) {
                AppContext.getInstance().isReconnection(false);
                UserCache.clearCacheData();
                UserManager.getInstance().clearUserData();
                RongIM.getInstance().logout();
                LoginMovieActivity.start(App.getAppContext());
            }
            _oError(apiException);
            ToastUitl.showLong(e.getMessage());
        } else {
            ToastUitl.showLong(e.getMessage());
        }
    }

    @Override
    public void onComplete() {
        if (mDialog != null) {
            if (showDialog) {
                DialogUtils.dismiss(mDialog);
            }
        }
    }

    /**
     * Empty hook; subclasses override it to react to an ApiException before the toast is shown.
     */
    protected void _oError(ApiException apiException) {

    }

    // 交给子类实现，正常处理不需要处理错误情况
    protected abstract void _onNext(List<T> data);
}
