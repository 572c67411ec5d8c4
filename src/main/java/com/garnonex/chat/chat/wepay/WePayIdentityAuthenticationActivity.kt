/*
 * Collects a user's real name, phone number, profession and ID card number, confirms them in a
 * dialog, and then sends a signed "walletcreate" request to create a wallet. The next button
 * validates the fields, the confirm button calls authentication, and authentication fetches the
 * network IP on a background thread before building the request on the UI thread. A successful
 * reply stores the wallet id and status in Constants and SharedPreferences, then closes the
 * screen. A 301 reply instead loads the user's existing wallet details through getWePayDetail,
 * which stores them the same way.
 */
package com.garnonex.chat.chat.wepay

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView

import com.dhh.rxlife2.RxLife
import com.dhh.rxlife2.bindToLifecycle
import com.hss01248.dialog.interfaces.MyDialogListener
import com.pelvirex.base.utils.FormatUtil
import com.pelvirex.base.utils.L
import com.pelvirex.base.utils.NullUtil
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.contact.bean.AddFriendBean
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.utils.SPUtil
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.kotlion.orderId
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.utils.FJsonUtils
import com.garnonex.chat.utils.MapUtils
import com.garnonex.chat.wepay.constant.Constants
import com.garnonex.chat.wepay.utlis.NetUtils

import java.net.URLEncoder

import skin.support.widget.SkinCompatEditText

// 输入 个人信息
class WePayIdentityAuthenticationActivity : CommonBaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, nickName: String = UserCache.getUser().nickname) {
            context.startActivity(
                Intent(
                        context,
                        WePayIdentityAuthenticationActivity::class.java
                ).also {
                    it.putExtra("nickname", nickName)
                }
            )
        }
    }

    /**
     * Shared by every authentication call, so a second submit overwrites the same keys in the same
     * map instead of starting from an empty one.
     */
    private val map by lazy { Api.createMap() }
    var nickName = ""
    /**
     * Stays empty until the spinner reports a selection, and is then sent as-is in the request.
     */
    var profession = ""

    override fun initView() {
        toolbar.showback().setTitle("实名认证")
        findViewById<TextView>(R.id.id_user_protocol).onClick {
        }

        // The checks run in order and stop at the first failure, so only one error toast shows per
        // tap.
        findViewById<Button>(R.id.next_btn).onClick {
            if (findViewById<SkinCompatEditText>(R.id.im_name_et).text!!.isEmpty()) {
                showErrorToast("请输入真实姓名")
                return@onClick
            }
            if (!FormatUtil.isMobileNO("${findViewById<SkinCompatEditText>(R.id.phone_input_et).text}")) {
                showErrorToast("请输入正确的手机号")
                return@onClick
            }

            // This reads the spinner's selected item directly, while the profession field is
            // filled only by the selection listener set up in initData.
            if (NullUtil.isEmpty(findViewById<Spinner>(R.id.profession_spinner).selectedItem.toString())) {
                showErrorToast("请先选择职业")
                return@onClick
            }

            // Only the length is checked: 15 or 18 characters falls through to the dialog, and any
            // other length, for example 16, shows the error and stops.
            when (findViewById<SkinCompatEditText>(R.id.id_card_input_et).text!!.length) {
                15 -> {

                }
                18 -> {

                }
                else -> {
                    showErrorToast("身份证号异常，请检查后重新输入")
                    return@onClick
                }
            }

            DialogUtils.showAlert(
                    "确认你的身份信息",
                    "手机号:${findViewById<SkinCompatEditText>(R.id.phone_input_et).text} \n  \n身份证号:${findViewById<SkinCompatEditText>(R.id.id_card_input_et).text}",
                    "确定",
                    "取消",
                    object : MyDialogListener() {
                        override fun onFirst() {
                            // The request is sent only after the user confirms the shown phone and
                            // ID numbers. The second button triggers no action here.
                            authentication()
                        }

                        override fun onSecond() {

                        }

                    })
        }
    }

    override fun initData() {
        // An empty merchantId is restored from the value saved by an earlier getWePayDetail call,
        // with the current value as the fallback.
        if (NullUtil.isEmpty(Constants.merchantId)) {
            Constants.merchantId = SPUtil.getString(this, "merchantId", Constants.merchantId)
        }
        L.e(Constants.merchantId)
        nickName = intent.getStringExtra("nickname")

        val arrayData = arrayListOf("A", "B", "C", "D", "E", "F", "G")
        findViewById<Spinner>(R.id.profession_spinner).onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Maps the selected position to the matching letter, so position 2 gives "C".
                profession = arrayData[position]
            }

        }

    }

    fun authentication() {
        // The nickname is URL-encoded once, before the thread starts, and the result is placed in
        // the request unchanged.
        val encodeNickName: String = URLEncoder.encode(nickName, "UTF-8")
        // 获取网络ip
        Thread(Runnable {
            val ip = NetUtils.getNetIp()
            runOnUiThread {
        map["ip"] = ip
        //  请求参数
        map["version"] = "3.0"
        map["requestId"] = "$orderId"
        map["merchantUserId"] = UserCache.getUser().userid.toString()
        map["merchantId"] = Constants.merchantId
        map["idCardType"] = "IDCARD"
        map["name"] = "${findViewById<SkinCompatEditText>(R.id.im_name_et).text}"
        map["idCardNo"] = "${findViewById<SkinCompatEditText>(R.id.id_card_input_et).text}"
        map["mobile"] = "${findViewById<SkinCompatEditText>(R.id.phone_input_et).text}"
        map["mac"] = NetUtils.getMacAddress(this)
        map["nickName"] = encodeNickName
        map["profession"] = profession
        map["action"] = "walletcreate"
        // The sign is computed from the map as it is at this point, so it must stay after every
        // other key is set.
        map["sign"] = MapUtils.getSign(map)

        Api.getDefault().wepay(map)
                .compose(RxHelper.applySchedulers())
                .bindToLifecycle(this)
                .subscribeWith(object : BaseSubscriber<SimpleRes>(this) {
                    override fun _onNext(result: SimpleRes) {
                        // 200 means the wallet was created, and its id and status are read from
                        // the JSON in result.data.
                        if (result.code == 200) {
                            val data: Map<String, Any?> = FJsonUtils.json2Map(result.data)
                            val walletId = "${data["walletId"]}"
                            val walletStatus = "${data["walletStatus"]}"
                            Constants.walletId = walletId
                            Constants.walletStatus = walletStatus
                            SPUtil.setValue(this@WePayIdentityAuthenticationActivity, "walletStatus", walletStatus)
                            // The screen closes only when saving walletId reports success. The
                            // walletStatus save is not checked.
                            if (SPUtil.setValue(this@WePayIdentityAuthenticationActivity, "walletId", walletId)) {
                                finish()
                            }
                        } else if (result.code == 301) {
                            // A 301 reply leads to fetching the existing wallet details instead of
                            // showing an error.
                            getWePayDetail()
                        } else {
                            showErrorToast(result.message)
                        }
                    }
                })
            }
        }).start()
    }

    private fun getWePayDetail() {
        // Uses a fresh local map, so the request-only keys in the shared field map are not sent
        // with "getinfo".
        val map = Api.createMap()
        map["action"] = "getinfo"
        map["targetid"] = UserCache.getUser().userid
        map["sign"] = MapUtils.getSign(map)
        Api.getDefault().userinfo(map)
                .compose(RxHelper.handleResults<AddFriendBean>())
                .compose(RxLife.with(this as LifecycleOwner).bindToLifecycle())
                .subscribe(object : BaseSubscriber<AddFriendBean>(this) {
                    override fun _onNext(result: AddFriendBean?) {
                        Constants.walletId = result!!.walletid
                        Constants.merchantId = result.merchantid
                        Constants.walletStatus = result.walletstatus
                        // merchantId is persisted here so that initData can restore it the next
                        // time it finds the value empty.
                        SPUtil.setValue(this@WePayIdentityAuthenticationActivity, "merchantId", result.merchantid)
                        SPUtil.setValue(this@WePayIdentityAuthenticationActivity, "walletStatus", result.walletstatus)
                        if (SPUtil.setValue(this@WePayIdentityAuthenticationActivity, "walletId", result.walletid)) {
                            finish()
                        }
                    }
                })
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_wepay_identity_authentication
    }
}
