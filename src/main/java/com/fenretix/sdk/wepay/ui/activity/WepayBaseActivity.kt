package com.fenretix.sdk.wepay.ui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.interfaces.WalletPay
import com.fenretix.sdk.wepay.net.api.WepayApi
import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.net.rxjava.ExternalFlowable
import com.fenretix.sdk.wepay.ui.view.dialog.LoadingDialog
import com.fenretix.sdk.wepay.ui.view.keyboard.KeyChangeListener
import com.fenretix.sdk.wepay.ui.view.keyboard.KeyboardView
import com.fenretix.sdk.wepay.ui.view.keyboard.PasswordEditText
import com.fenretix.wepay.utlis.ToastUtil

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Common part of the SDK's screens: the title from the "toolBarTitle" extra, the business codes
 * passed along, server requests with a loading dialog, and the pay-password keyboard.
 * Screens of an evoke flow (reportsCancel) tell walletPayCallback when the user backs out.
 */
abstract class WepayBaseActivity : AppCompatActivity() {
    protected val api: WepayApi by lazy { RetrofitClient.getInstance().create(applicationContext, WepayApi::class.java) }
    protected val walletPay: WalletPay get() = WalletPay.instance
    /** The business the flow goes on to, the one this screen is a step of, and whether a pay password exists. */
    protected val businessCode: String get() = intent.getStringExtra("businessCode") ?: ""
    protected val currentBusinessCode: String get() = intent.getStringExtra("currentBusinessCode") ?: ""
    protected val isPassword: Boolean get() = intent.getBooleanExtra("isPassword", true)
    protected open val reportsCancel = false
    private val disposables = CompositeDisposable()
    private var loading: LoadingDialog? = null

    abstract val layoutId: Int
    abstract val defaultTitle: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        title = intent.getStringExtra("toolBarTitle") ?: defaultTitle
        initView()
    }

    abstract fun initView()

    /** Runs the request; onSuccess gets the reply when its status is SUCCESS, else its cause is shown. */
    protected fun <T : Beans.Result> request(flowable: Flowable<T>, onSuccess: (T) -> Unit) {
        if (loading == null) loading = LoadingDialog(this)
        loading!!.show()
        disposables.add(flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { result ->
                    loading?.dismiss()
                    if (result.status == Status.SUCCESS) {
                        onSuccess(result)
                    } else {
                        toast(if (result.errorMessage.isNotEmpty()) result.errorMessage else if (result.cause.isNotEmpty()) result.cause else "未知异常")
                    }
                }, object : ExternalFlowable(this) {
                    override fun accept(e: Throwable) {
                        loading?.dismiss()
                        super.accept(e)
                    }
                }))
    }

    /**
     * Same input as the pay dialog: each key's value is kept, and once six are typed they are
     * handed on joined by ";" and the field is cleared.
     */
    protected fun bindPassword(password: PasswordEditText, keyboard: KeyboardView, onComplete: (String) -> Unit) {
        val values = ArrayList<String>()
        password.setOnClickListener { keyboard.visibility = View.VISIBLE }
        keyboard.setOnKeyChangeListener(object : KeyChangeListener {
            override fun onKeyChange(view: View?, key: String?, str: String?) {
                val text = password.text!!
                if (str.isNullOrEmpty()) {
                    if (text.isNotEmpty()) {
                        text.delete(text.length - 1, text.length)
                        values.removeAt(values.size - 1)
                    }
                    return
                }
                if (values.size >= 6) return
                text.append(key!!.substring(0, 1))
                values.add(str)
                if (values.size == 6) {
                    val value = values.joinToString(";")
                    values.clear()
                    text.clear()
                    onComplete(value)
                }
            }
        })
    }

    protected fun text(id: Int): String = findViewById<TextView>(id).text.toString().trim()

    protected fun toast(msg: String) {
        ToastUtil.showToast(applicationContext, msg)
    }

    override fun onBackPressed() {
        if (reportsCancel) walletPay.walletPayCallback.callback(businessCode, Status.CANCEL, "用户取消")
        super.onBackPressed()
    }

    override fun onDestroy() {
        disposables.clear()
        loading?.dismiss()
        super.onDestroy()
    }
}
