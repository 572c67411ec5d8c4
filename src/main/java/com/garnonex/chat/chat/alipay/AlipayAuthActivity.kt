/*
 * Runs a two-step Alipay authorization from one button. A tap asks the server for a signed auth
 * string and hands it to AlipayUtils. A successful result string is then sent to the bind
 * endpoint. The bind response is written into the cached user, and the screen exits in the way
 * chosen by the launch type. Both requests are bound to this activity's lifecycle and unwrapped
 * through RxHelper.handleResults.
 */
package com.garnonex.chat.chat.alipay

import android.widget.Button
import com.dhh.rxlife2.bindToLifecycle
import com.pelvirex.base.utils.ToastUitl
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.main.bean.AlipayAuthBean
import com.garnonex.chat.chat.main.bean.AlipaySignBean
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.ktbase.CommonBaseActivity

class AlipayAuthActivity : CommonBaseActivity() {

    /**
     * Read from the "type" extra in initView, with 1 as the default. Only 1, 2 and 3 change what
     * happens after a successful bind.
     */
    private var type: Int = 1
    // The auth button, as AlipayAuthActivity_ViewBinding sets it.
    @JvmField var mImAlipayAuthSb: Button? = null

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.im_activity_alipay_auth
    }

    override fun initView() {
        toolbar.showback().setTitle("支付宝授权")
        val drawable = resources.getDrawable(R.drawable.im_back_white)
        // setCompoundDrawables draws only with bounds already set, so the back icon gets its
        // intrinsic width and minimum height first.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.minimumHeight)
        toolbar.leftButton.setCompoundDrawables(drawable, null, null, null)
        setStatusBarColor(R.color.alipay_titlebar_color)
        type = intent.getIntExtra("type", 1)
        findViewById<Button>(R.id.im_alipay_auth_sb).setOnClickListener {
            val hashMap = Api.createMap()
            hashMap["action"] = "auth"
            // The sign entry is added last, so getSign sees the map with "action" already in it.
            hashMap["sign"] = com.garnonex.chat.utils.MapUtils.getSign(hashMap)

            val observable = Api.getDefault().alipayAuth(hashMap)
            observable
                    .bindToLifecycle(this)
                    .compose(RxHelper.handleResults())
                    .subscribeWith(object : BaseSubscriber<AlipaySignBean>() {
                        override fun _onNext(result: AlipaySignBean) {
                            // The server-provided sign string is passed straight to the Alipay
                            // auth call. Only onSuccess continues the flow.
                            com.garnonex.chat.utils.AlipayUtils.getInstance().auth(this@AlipayAuthActivity, result.sign, object : com.garnonex.chat.utils.AlipayUtils.AlipayCallback {
                                override fun onSuccess(resultInfo: String) {
                                    // The auth result string is sent on as the bind request's
                                    // "code".
                                    bindZhat(resultInfo)
                                }

                                override fun onCancel() {
                                }

                                override fun onFail(des: String, errCode: String) {
                                }
                            })
                        }
                    })
        }
    }

    internal fun bindZhat(authCode: String) {
        val hashMap = Api.createMap()
        hashMap["action"] = "bind"
        hashMap["code"] = authCode
        hashMap["sign"] = com.garnonex.chat.utils.MapUtils.getSign(hashMap)
        val observable = Api.getDefault().alipayBind(hashMap)
        observable
                .bindToLifecycle(this)
                .compose(RxHelper.handleResults())
                .subscribeWith(object : BaseSubscriber<AlipayAuthBean>() {
                    override fun _onNext(result: AlipayAuthBean) {
                        // The Alipay id and logon id are stored on the cached user, so they
                        // persist beyond this screen.
                        val user = UserCache.getUser()
                        user.alipayid = result.alipayid
                        user.logonid = result.logonid
                        UserCache.saveCache(user)
                        ToastUitl.showLong(R.string.im_alipay_auth_success)
                        // Type 1 opens the red packet list and closes this screen. Type 2 returns
                        // RESULT_OK to the caller. Type 3 just closes. Any other value leaves the
                        // screen open after the toast.
                        if (type == 1) {
                            AlipayRedPacketListActivity.start(this@AlipayAuthActivity)
                            finish()
                        } else if (type == 2) {
                            setResult(RESULT_OK)
                            finish()
                        } else if (type == 3) {
                            finish()
                        }
                    }
                })
    }

}
