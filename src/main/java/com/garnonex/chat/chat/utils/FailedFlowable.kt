package com.garnonex.chat.chat.utils

import com.garnonex.chat.ktbase.CommonBaseActivity

import io.reactivex.functions.Consumer

/**
 * Error end of the wallet server's requests (com.garnonex.chat.api.RetrofitClient): closes the
 * loading dialog and shows why the request failed (a declined reply carries the server's msg).
 */
open class FailedFlowable(private val activity: CommonBaseActivity) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        DialogUtils.dismiss(activity)
        activity.showErrorToast(e.message ?: "网络异常")
    }
}
