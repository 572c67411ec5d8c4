package com.garnonex.chat.chat.utils;

import com.garnonex.chat.ktbase.CommonBaseActivity;

import io.reactivex.functions.Consumer;

/**
 * Error end of the wallet server's requests (com.garnonex.chat.api.RetrofitClient): closes the
 * loading dialog and shows why the request failed (a declined reply carries the server's msg).
 */
public class FailedFlowable implements Consumer<Throwable> {
    private final CommonBaseActivity activity;

    public FailedFlowable(CommonBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable e) {
        DialogUtils.dismiss(activity);
        activity.showErrorToast(e.getMessage() != null ? e.getMessage() : "网络异常");
    }
}
