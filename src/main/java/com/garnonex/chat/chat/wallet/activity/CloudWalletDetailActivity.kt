/*
 * Shows the wallet balance and entry points to wallet screens, reloading the account's packet info
 * from the server on every resume. Before the request the entry views are made unclickable, and
 * only the fully verified branch of the result makes them clickable again, so the click handlers
 * that read payUserInfo cannot fire before it is assigned. Depending on user_status, the result
 * instead sends the user to set a pay password, bind a card or verify identity. Coming back from
 * any of those screens triggers onResume, which fetches the status again.
 */
package com.garnonex.chat.chat.wallet.activity

import android.content.Context
import android.content.Intent
import com.dhh.rxlife2.bindToLifecycle
import com.hss01248.dialog.StyledDialog
import com.hss01248.dialog.interfaces.MyDialogListener
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.utils.SPUtil
import com.garnonex.chat.chat.wallet.bean.GetPacketInfoBean
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.kotlion.str2String
import com.garnonex.chat.ktbase.CommonBaseActivity
import kotlinx.android.synthetic.main.activity_cloud_wallet_detail.*
import java.text.DecimalFormat

class CloudWalletDetailActivity: CommonBaseActivity() {

    override fun initView() {
        toolbar.showback().setTitle("零钱钱包")
    }

    override fun initData() {
        // Both password screens receive the customer id from the latest server result.
        change_pay_pw.onClick {
            //修改支付密码
            ChangePayPasswordActivity.start(this,payUserInfo.user_cust_id)
        }

        forget_pay_pw.onClick {
            //忘记支付密码
            ChangePayPasswordSmSConfirmActivity.start(this,payUserInfo.user_cust_id)
        }

        //银行卡
        mine_card_lin.onClick {
            MineCardListActivity.start(this)
        }
        //提现
        withdraw_money.onClick {
            WithdrawalsActivity.start(this,payUserInfo)
        }
        //充值
        charge.onClick {
            ChargeActivity.start(this)
        }

        //鹅货记录
        rp_detail_lin.onClick {
            CloudRpDetailActivity.start(this)
        }

        //绑定银行卡
        rp_banklist_lin.onClick {
            CloudRpBankListActivity.start(this)
        }

        //零钱
        money_detail_lin.onClick {
            CloudMoneyActivity.start(this)
        }


    }

    override fun setLayoutId(): Int {
        return R.layout.activity_cloud_wallet_detail
    }

    /**
     * Reading this before the first successful result throws UninitializedPropertyAccessException,
     * which is why taps are blocked until it is set.
     */
    lateinit var payUserInfo: GetPacketInfoBean
    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so a card bound or identity verified elsewhere is
        // picked up without restarting the activity.
        getDetails()
    }
    /**
     * At least one integer digit and exactly two decimals, so a balance of 12.5 shows as 12.50 and
     * 0.456 as 0.46.
     */
    val df = DecimalFormat("######0.00")
    /**
     * 获取信息
     */
    private fun getDetails(){
        // These views stay blocked while the request is pending, and also after an error or a
        // redirecting status.
        charge.isClickable = false
        withdraw_money.isClickable = false
        money_detail_lin.isClickable = false
        rp_detail_lin.isClickable = false
        change_pay_pw.isClickable = false
        forget_pay_pw.isClickable = false
        mine_card_lin.isClickable = false
        Api.getDefault()
                .walletDetails(createMap(
                        "action" to "getpacketinfo"
                ))
                .compose(RxHelper.handleResults())
                .bindToLifecycle(this)
                .subscribe(object : BaseSubscriber<GetPacketInfoBean>(true, false, this) {
                    override fun _onNext(result: GetPacketInfoBean) {
                        hideDialog()

                        // Assigned before the status checks, so later screens have data even when
                        // a dialog interrupts the flow.
                        payUserInfo = result
                        // A status of 2 with no pay password yet opens password setup first; the
                        // bind-card prompt appears only once a password exists.
                        if (result.user_status == "2"){
                            if(result.pass_word == "false"){
                                PayPasswordSettingActivity.start(this@CloudWalletDetailActivity,str2String(result.user_cust_id),"-1")
                                // Returning leaves every entry view unclickable and the balance
                                // unset.
                                return
                            }
                            //2 需要绑卡
                            StyledDialog.buildIosAlert("友情提示", "您还没有绑卡，请先绑银行卡\n【如果已经绑卡，请稍后查看】", object : MyDialogListener() {
                                // The dialog cannot be dismissed by back or an outside tap, so the
                                // user must either leave the wallet or go bind a card.
                                override fun onFirst() {
                                    finish()
                                }

                                override fun onSecond() {
                                    DialogUtils.dismiss(this@CloudWalletDetailActivity)
                                    AddCardActivity.start(this@CloudWalletDetailActivity)
                                }

                            }).setCancelable(false, false)
                                    .setBtnText("取消", "立刻绑定")
                                    .setBtnColor(R.color.colorPrimary, R.color.red, 0).setMsgColor(R.color.black)
                                    .setTitleColor(R.color.black).setActivity(this@CloudWalletDetailActivity).show()
                            return
                        }
                        // Statuses 0 and 1 both require identity verification; the full result is
                        // passed so that screen can use its fields.
                        if (result.user_status == "0" || result.user_status == "1") {
                            //需要实名认证
                            StyledDialog.buildIosAlert("友情提示", "根据国家法规的要求，你需要进行身份信息完善，才能继续使用该功能", object : MyDialogListener() {
                                override fun onFirst() {
                                    finish()
                                }

                                override fun onSecond() {
                                    DialogUtils.dismiss(this@CloudWalletDetailActivity)
                                    IdentityAuthenticationActivity.start(this@CloudWalletDetailActivity,result)
                                }

                            }).setCancelable(false, false)
                                    .setBtnText("取消", "立刻认证")
                                    .setBtnColor(R.color.colorPrimary, R.color.red, 0).setMsgColor(R.color.black)
                                    .setActivity(this@CloudWalletDetailActivity)
                                    .setTitleColor(R.color.black).show()
                            return
                        }

                        // Only a status other than 0, 1 or 2 reaches this point, and it stores the
                        // customer id, free-password flag and mobile for other screens.
                        SPUtil.setValue(this@CloudWalletDetailActivity,"usercustid",result.user_cust_id)
                        SPUtil.setValue(this@CloudWalletDetailActivity,"freepwd",result.free_pwd)
                        SPUtil.setValue(this@CloudWalletDetailActivity,"mobile",result.user_mobile)
                        UserCache.saveUserCustId(result.user_cust_id)
                        // The balance string is parsed to a double before formatting with df.
                        account_balance_tv.text = df.format(result.balance.toDouble())
                        // Taps are re-enabled only here, after payUserInfo holds a verified
                        // account.
                        charge.isClickable = true
                        withdraw_money.isClickable = true
                        money_detail_lin.isClickable = true
                        rp_detail_lin.isClickable = true
                        change_pay_pw.isClickable = true
                        forget_pay_pw.isClickable = true
                        mine_card_lin.isClickable = true
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // The entry views remain unclickable after a failure, so the message asks
                        // the user to leave and retry.
                        showErrorToast("数据异常，无法使用界面功能，请退出后重试")
                    }
                })
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // The activity is started with no extras, since everything it shows comes from the
            // server request in onResume.
            val intent = Intent(context, CloudWalletDetailActivity::class.java);
            context.startActivity(intent)
        }
    }

}
