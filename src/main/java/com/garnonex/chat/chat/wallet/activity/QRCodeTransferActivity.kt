/*
 * Runs a wallet payment screen opened from a QR code: the payer enters or receives an amount, sees
 * the receiver's name and avatar, may add a remark, then confirms with a pay password before the
 * transfer request is sent. The money field is the shared state: it is seeded from the intent in
 * initData, overwritten by the amount watcher on every positive entry, and read by transfer to
 * build the amount in cents. The submit button only reaches transfer after the password screen
 * reports status "0".
 */
package com.garnonex.chat.chat.wallet.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher

import com.dhh.rxlife2.bindToLifecycle
import com.velnetor.tools.utils.NoDoubleClickUtils
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.contact.bean.AddFriendBean
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.utils.MapUtils
import com.garnonex.chat.utils.MoneyInputFilter

import kotlinx.android.synthetic.main.activity_qrcode_transfer.*

class QRCodeTransferActivity : CommonBaseActivity() {
    // Built once per activity and assigned to the amount field in initView, replacing any filters
    // the layout declared.
    private val moneyFilters = arrayOf<InputFilter>(MoneyInputFilter(200.0))
    // Holds the last positive amount text, or "" when the intent had none and nothing valid was
    // typed yet.
    private lateinit var money: String
    private lateinit var receiverUserId: String
    private var receiverRemark: String? = null

    // Dimming and disabling clicks together keeps the visual state and the real tappability of the
    // submit button in step.
    private fun changeSubmitBtnStatus(status: Boolean) {
        if (status) {
            next_btn.alpha = 1.0f
            next_btn.isClickable = true
        } else {
            next_btn.alpha = 0.5f
            next_btn.isClickable = false
        }
    }

    override fun initView() {
        toolbar.showback().setTitle("付款")
        //过滤器
        amount.filters = moneyFilters
        amount.addTextChangedListener(object : TextWatcher {
            // Empty or non-positive text disables submit. Text that parses to a positive number enables it and
            // becomes the transfer amount. Otherwise money keeps its last value.
            override fun afterTextChanged(s: Editable) {
                if (s.length > 0) {
                    if (s.toString().toFloat() > 0) {
                        changeSubmitBtnStatus(true)
                        money = s.toString()
                    } else {
                        changeSubmitBtnStatus(false)
                    }
                } else {
                    changeSubmitBtnStatus(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        // The dialog result goes into remark_des, which transfer later sends as sendremark; an
        // empty result switches the label back to the add-remark wording.
        remark_change.onClick {
            DialogUtils.showRemarkEditWindow(this@QRCodeTransferActivity, object : DialogUtils.RemarkEditCallback {
                override fun onEdited(it:String) {
                    remark_des.setText(it)
                    if(it.isNotEmpty()) {
                        remark_change.text = "修改"
                    } else {
                        remark_change.text = "添加备注"
                    }
                }

            })
        }
        // Leaves submit disabled until the amount watcher sees a positive value.
        changeSubmitBtnStatus(false)
    }

    override fun initData() {
        // A null extra becomes "", so an absent amount leaves the field editable below.
        money = intent.getStringExtra("money") ?: ""
        receiverUserId = intent.getStringExtra("receiverUserId")
        receiverRemark = intent.getStringExtra("receiverRemark")
        if (!receiverRemark.isNullOrEmpty()) {
            remark.text = "收款人备注:${receiverRemark}"
        }
        // A preset amount is written into the field, which fires the watcher and enables submit,
        // then the field is locked so the payer cannot change it.
        if (money.isNotEmpty()) {
            amount.setText(money)
            amount.isEnabled = false
        }
        // Looks up the receiver's nickname and avatar; a failure only shows a toast and does not
        // block the transfer.
        Api.getDefault()
            .userinfo(createMap("action" to "getinfo", "targetid" to receiverUserId))
            .compose(RxHelper.handleResults())
            .bindToLifecycle(this@QRCodeTransferActivity)
            .subscribe(object : BaseSubscriber<AddFriendBean>(true) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    showErrorToast("收款方用户信息获取异常")
                }

                override fun _onNext(result: AddFriendBean) {
                    name.text = result.nickname
                    ImageLoaderUtils.display(this@QRCodeTransferActivity, avatar, result.faceurl)
                }
            })
        // Rapid repeat taps are dropped so only one password screen opens per tap burst.
        next_btn.onClick {
            if (NoDoubleClickUtils.isDoubleClick()) {
                return@onClick
            }

            // The password screen gets the amount as typed; any status other than "0" is shown to
            // the user as an error toast.
            SendRPCheckPayPasswordActivity.start(this, amount.text.toString(), object : SendRPCheckPayPasswordActivity.OpenRPCallback {
                override fun onResult(result: SendRPCheckPayPasswordActivity.CallbackResult) {
                    when (result.status) {
                        "0" -> {
                            transfer(result.md5Password)
                        }
                        else -> {
                            showErrorToast(result.status)
                        }
                    }
                }
            })
        }
    }

    // The amount is converted to whole cents, e.g. money "12.34" becomes Math.round(1234.0) =
    // 1234. The sign is computed last so it is derived from every entry already in the map;
    // anything added after that line would not be part of it.
    fun transfer(md5Password:String) {
        val map = Api.createMap()
        map.put("action", "transfer")
        map.put("amount", Math.round(money.toDouble() * 100).toInt())
        map.put("password", md5Password)
        map.put("fromuserid", UserCache.getUser().userid)
        map.put("touserid", receiverUserId)
        // Both remark entries are optional and only added when non-empty.
        if (!receiverRemark.isNullOrEmpty()) map.put("receiveremark", receiverRemark)
        if (remark_des.text.isNotEmpty()) map.put("sendremark", remark_des.text)
        map.put("sign", MapUtils.getSign(map))
        Api.getDefault()
            .qrTransfer(map)
            .compose(RxHelper.applySchedulers())
            .bindToLifecycle(this)
            .subscribe(object : BaseSubscriber<SimpleRes>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    showErrorToast("转账失败，请稍后重试")

                }

                override fun _onNext(result: SimpleRes) {
                    // A non-200 code keeps the screen open with the server's message so the payer
                    // can try again; only success closes it.
                    if (result.code != 200) {
                        showErrorToast(result.message)
                    } else {
                        showLongToast("转账成功")
                        finish()
                    }
                }
            })
    }

    companion object {
        @JvmStatic
        fun start(context: Context, money: String? = null, receiverUserId: String, receiverRemark: String? = null) {
            val intent = Intent(context, QRCodeTransferActivity::class.java)
            intent.putExtra("money", money)
            intent.putExtra("receiverUserId", receiverUserId)
            intent.putExtra("receiverRemark", receiverRemark)
            context.startActivity(intent)
        }
    }

    override fun setLayoutId() = R.layout.activity_qrcode_transfer
}
