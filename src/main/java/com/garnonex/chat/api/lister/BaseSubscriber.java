/*
 * Base RxJava observer for network calls. It shows a loading dialog when the subscription starts,
 * hands each item to the subclass through _onNext, and turns any error into a reaction the user
 * sees. The dialog reference is shared by onStart, onError, onComplete and hideDialog, so each of
 * them can close what onStart opened. Errors are sorted first by connectivity, then by exception
 * type. ServerException codes 303, 406 and 501 get special handling: logging out, or offering a
 * follow-up screen.
 */
package com.garnonex.chat.api.lister;

import android.app.Activity;
import android.app.Dialog;

import com.hss01248.dialog.ActivityStackManager;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.pelvirex.base.app.BaseApp;
import com.pelvirex.base.rx.ServerException;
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
import com.garnonex.chat.chat.wallet.activity.CloudWalletDetailActivity;
import com.garnonex.chat.chat.wallet.activity.PwdFreeActivity;

import io.reactivex.observers.DisposableObserver;
import io.rong.imkit.RongIM;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public abstract class BaseSubscriber<T> extends DisposableObserver<T> {

    /**
     * Set only by onStart, when showDialog is true and showing succeeds; it stays null otherwise.
     */
    private Dialog mDialog;
    /**
     * Default true, so the string and no-argument constructors show a dialog.
     */
    private boolean showDialog = true;
    private boolean cancelable = true;
    private String msg;
    private Activity activity;

    public BaseSubscriber(String msg) {
        this.msg = msg;
    }

    public BaseSubscriber(String msg, Activity activity) {
        this.msg = msg;
        this.activity = activity;
    }

    /**
     * The boolean constructors fill the message from the im_loading string resource, so the dialog
     * shows the default text.
     */
    public BaseSubscriber(boolean showDialog) {
        msg = BaseApp.getAppContext().getString(R.string.im_loading);
        this.showDialog = showDialog;
    }

    public BaseSubscriber(boolean showDialog, boolean cancelable) {
        msg = BaseApp.getAppContext().getString(R.string.im_loading);
        this.showDialog = showDialog;
        this.cancelable = cancelable;
    }

    public BaseSubscriber(boolean showDialog, boolean cancelable, Activity activity) {
        msg = BaseApp.getAppContext().getString(R.string.im_loading);
        this.showDialog = showDialog;
        this.cancelable = cancelable;
        this.activity = activity;
    }

    /**
     * Delegates with the im_loading string, so BaseApp's context must be ready when the subscriber
     * is built.
     */
    public BaseSubscriber() {
        this(BaseApp.getAppContext().getString(R.string.im_loading));
    }

    public BaseSubscriber(Activity activity) {
        this(BaseApp.getAppContext().getString(R.string.im_loading), activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (showDialog) {
            // A failure to show the dialog is only printed and leaves mDialog null, so the request
            // still runs without a dialog.
            try {
                mDialog = DialogUtils.showLoadings(msg, cancelable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    @Override
    public void onError(Throwable ex) {
        L.e("ex", ex);
        // Disposing first stops any further events; the dialog is then dismissed whatever
        // showDialog is.
        dispose();
        DialogUtils.dismiss(mDialog);

        // Connectivity is checked before the exception type, so with the network down even a
        // ServerException only shows the no-network message.
        if (!NetWorkUtils.isNetConnected(BaseApp.getAppContext())) {
            ToastUitl.showLong(BaseApp.getAppContext().getString(R.string.im_no_net));
        } else if (ex instanceof SocketTimeoutException) {
            ToastUitl.showLong("服务器开小差，请稍后再试");
        } else if (ex instanceof NullPointerException) {

        } else if (ex instanceof ConnectException) {
            ToastUitl.showLong("服务器开小差，请稍后再试");
        } else if (ex instanceof ServerException) {
            ServerException serverException = (ServerException) ex;
            // Code 303 ends the session. Reconnection is turned off, RongIM is logged out, cached
            // and stored user data are cleared, and the login screen is started from the
            // application context.
            if (serverException.getCode() == 303) {
                AppContext.getInstance().isReconnection(false);
                RongIM.getInstance().logout();
                UserCache.clearCacheData();
                UserManager.getInstance().clearUserData();
                LoginMovieActivity.start(App.getAppContext());
            } else if (serverException.getCode() == 406) {
                // The dialog is attached to the activity on top of the stack. Its first button
                // only closes it; its second opens the password-free screen.
                DialogUtils.show("友情提示", ex.getMessage(), new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        onDismiss();
                    }

                    @Override
                    public void onSecond() {
                        PwdFreeActivity.startWithNet(ActivityStackManager.getInstance().getTopActivity());
                    }
                }, ActivityStackManager.getInstance().getTopActivity());
            } else if (serverException.getCode() == 501) {
                // Same two-button dialog, but the second button opens the cloud wallet detail
                // screen.
                DialogUtils.show("友情提示", ex.getMessage(), new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        onDismiss();
                    }

                    @Override
                    public void onSecond() {
                        CloudWalletDetailActivity.start(ActivityStackManager.getInstance().getTopActivity());
                    }
                }, ActivityStackManager.getInstance().getTopActivity());
            } else {
                // Any other server code, and any exception type not matched above, just shows the
                // exception's message as a toast.
                ToastUitl.showLong(ex.getMessage());
            }
        } else {
            ToastUitl.showLong(ex.getMessage());
        }
    }

    @Override
    public void onComplete() {
        // Dismissed only when a dialog was requested, unlike onError, which always calls dismiss.
        if (showDialog) {
            DialogUtils.dismiss(mDialog);
        }
    }

    /**
     * Lets a subclass close the loading dialog early, for example inside _onNext before onComplete
     * arrives.
     */
    public void hideDialog() {
        if (showDialog) {
            if (mDialog != null) {
                DialogUtils.dismiss(mDialog);
            }
        }
    }


    // 交给子类实现，正常处理不需要处理错误情况
    protected abstract void _onNext(T t);
}
