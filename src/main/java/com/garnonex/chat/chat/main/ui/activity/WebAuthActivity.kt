/*
 * Lets the user confirm a web login from a scanned QR code. The code is passed in through start()
 * as an intent extra under the QRCODE key. When the login button is clicked, the code is read back
 * and sent as a signed "authqr" request. The request runs on an IO thread and its result is
 * handled on the main thread. A 200 response shows a toast and closes the screen. Any other code
 * is passed to onError as a ServerException. The cancel and close buttons only finish the
 * activity.
 */
package com.garnonex.chat.chat.main.ui.activity

import android.content.Context
import android.content.Intent
import com.pelvirex.base.rx.ServerException
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.utils.MapUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_web_auth.*

class WebAuthActivity : CommonBaseActivity() {

    override fun initView() {

    }

    override fun initData() {
        web_auth_login.onClick {
            // The extra is read on each click rather than once; it is null when start() was given
            // a null code, and that null goes into the map unchanged.
            var qrcode = intent.getStringExtra(com.garnonex.chat.chat.main.ui.activity.WebAuthActivity.Companion.QRCODE)
            val map = Api.createMap()
            map["action"] = "authqr"
            map["qrcode"] = qrcode
            // The sign is computed from the map after action and qrcode are already in it, so any
            // entry it should depend on must be set before this line.
            map["sign"] = MapUtils.getSign(map)
            // Adding the subscription to rxManager ties it to this activity's subscription manager
            // rather than leaving it unowned.
            rxManager.add(
                    Api.getDefault().auth(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(object : BaseSubscriber<SimpleRes>() {
                                override fun _onNext(result: SimpleRes) {
                                    // Only code 200 counts as success; other codes reuse the
                                    // subscriber's error path with the server message and code
                                    // instead of showing anything here.
                                    if (result.code != 200) {
                                        onError(ServerException(result.message, result.code))
                                    } else {
                                        showLongToast("授权成功")
                                        finish()
                                    }
                                }

                            })
            )
        }
        web_auth_cancel.onClick {
            finish()
        }
        web_auth_close.onClick {
            finish()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_web_auth
    }

    companion object {
        var QRCODE = "CODE";
        /**
         * qrcode is stored under QRCODE, the same key initData reads back; the given context
         * starts the activity directly.
         */
        fun start(context: Context, qrcode: String?) {
            val intent = Intent(context, WebAuthActivity::class.java);
            intent.putExtra(QRCODE, qrcode);
            context.startActivity(intent)
        }
    }
}
