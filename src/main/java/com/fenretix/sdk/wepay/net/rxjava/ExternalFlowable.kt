package com.fenretix.sdk.wepay.net.rxjava

import android.app.Activity

import com.fenretix.wepay.utlis.ToastUtil

import io.reactivex.functions.Consumer

import java.io.IOException

import retrofit2.HttpException

/**
 * Error end of the SDK's requests: keeps a readable message in mMsg and shows it.
 */
open class ExternalFlowable(private val activity: Activity) : Consumer<Throwable> {
    var mMsg: String = ""

    override fun accept(e: Throwable) {
        mMsg = when (e) {
            is HttpException -> "服务器异常(${e.code()})"
            is IOException -> "网络连接失败,请检查网络"
            else -> e.message ?: "未知异常"
        }
        ToastUtil.showToast(activity.applicationContext, mMsg)
    }
}
