package com.fenretix.sdk.wepay.ui.activity

import a.a.a.a.b.Constants

import android.util.Base64
import android.view.View

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.net.bean.RequestBean

import java.io.File

/**
 * 安装数字证书: asks the wallet server to issue this device's client certificate (PKCS12) and
 * stores it where WalletPay.initKey reads it, then starts the interrupted business again.
 */
class CertificateActivity : WepayBaseActivity() {
    override val layoutId = R.layout.wepay_activity_certificate
    override val defaultTitle = "安装数字证书"
    override val reportsCancel = true

    override fun initView() {
        findViewById<View>(R.id.wepay_install).setOnClickListener {
            request(api.certificate(RequestBean.Certificate(Constants.token, Constants.deviceId))) { result ->
                if (result.certificate.isEmpty()) {
                    toast("证书安装失败")
                    return@request
                }
                File(Constants.storePath).writeBytes(Base64.decode(result.certificate, Base64.DEFAULT))
                toast("证书安装成功")
                val pay = walletPay
                pay.evoke(pay.merchantId!!, pay.walletId!!, pay.token!!, pay.source!!, pay.requestId ?: "")
                finish()
            }
        }
    }
}
