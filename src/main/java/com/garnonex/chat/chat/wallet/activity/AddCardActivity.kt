/*
 * Binds a bank card to the user's wallet. On start it loads wallet details, shows the holder's
 * name and ID number, and keeps the returned record. The add button then validates the phone and
 * card inputs and shows a service agreement dialog, and it submits the card only if the user
 * accepts. A successful submit opens CardConfirmActivity with the customer id, the entered phone
 * and card number, and the card type from the result. The submit depends on the wallet record from
 * initData, because its user_cust_id goes into the request.
 */
package com.garnonex.chat.chat.wallet.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.dhh.rxlife2.bindToLifecycle
import com.hss01248.dialog.StyledDialog
import com.hss01248.dialog.interfaces.MyDialogListener
import com.pelvirex.base.utils.FormatUtil
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.chat.main.ui.activity.MainActivity
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.wallet.bean.AddBankReultBean
import com.garnonex.chat.chat.wallet.bean.GetPacketInfoBean
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.ktbase.CommonBaseActivity
import kotlinx.android.synthetic.main.activity_add_card.*
import org.jetbrains.anko.startActivity
import kotlin.jvm.JvmStatic

class AddCardActivity : CommonBaseActivity() {

    companion object {

        /**
         * Starts the screen with no extras, since everything it needs is fetched in initData.
         */
        @JvmStatic fun start(context: Context){
            context.startActivity<AddCardActivity>()
        }
    }

    /**
     * Set only when the wallet-info request in initData succeeds. Reading it earlier throws
     * UninitializedPropertyAccessException, so addBankInfo checks it before use.
     */
    lateinit var bean : GetPacketInfoBean

    /**
     * Requests wallet info with action getpacketinfo, and binds the subscription to this
     * activity's lifecycle so it is disposed with the screen.
     */
    override fun initData() {
        Api.getDefault()
                .walletDetails(createMap("action" to "getpacketinfo"))
                .compose(RxHelper.handleResults())
                .bindToLifecycle(this)
                .subscribe(object : BaseSubscriber<GetPacketInfoBean>(true, false){
                    override fun _onNext(result: GetPacketInfoBean) {
                        // The labels are filled before bean is assigned, so if the request fails
                        // both the labels and bean stay unset.
                        add_card_holder_tv.text = "持卡人  ${result.user_name}"
                        add_id_card_tv.text = "身份证号  ${result.cert_id}"
                        bean = result
                    }
                })
    }

    override fun initView() {
        toolbar.showback().setTitle("添加银行卡")
        toolbar.rightButton.text = "支持银行列表"
        toolbar.setRightButtOnClickLinster(View.OnClickListener {
            CloudRpBankListActivity.start(this)
        })
        // The checks run in order and stop at the first failure, so an empty phone is reported
        // before an empty card number. The emptiness checks use untrimmed text, while the format
        // checks use trimmed text.
        add_btn.onClick {
            if (add_card_phone_et.text.toString().isEmpty()){
                showErrorToast("手机号不能为空")
                return@onClick
            }
            if (add_card_num_et.text.toString().isEmpty()){
                showErrorToast("银行卡号不能为空")
                return@onClick
            }
            if (!FormatUtil.isMobileNO(add_card_phone_et.text.toString().trim())){
                showErrorToast("请输入正确的手机号")
                return@onClick
            }
            if (FormatUtil.checkBankCard(add_card_num_et.text.toString().trim())){
                showErrorToast("请输入正确的银行卡号")
                return@onClick
            }
            // The dialog cannot be cancelled by back or an outside touch, so the user must pick a
            // button: the first only dismisses, the second submits.
            StyledDialog.buildIosAlert("银行卡快捷支付服务协议",getString(R.string.im_hf_payinfo), object : MyDialogListener() {
                override fun onFirst() {
                    DialogUtils.dismiss(this@AddCardActivity)
                }
                override fun onSecond() {
                   addBankInfo()
                }
            })
                    .setCancelable(false,false)
                    .setBtnText("不同意","已阅读并同意")
                    .setBtnColor(R.color.colorPrimary,R.color.red,0)
                    .setMsgColor(R.color.black)
                    .setActivity(this)
                    .setTitleColor(R.color.black)
                    .show()
        }
    }

    fun addBankInfo(){
        // Covers pressing add before the wallet info has arrived or after that request failed.
        if (!::bean.isInitialized) {
            showErrorToast("数据异常，请稍后再试")
            return
        }
        // Sends the trimmed phone and card number together with the customer id taken from the
        // wallet record.
        Api.getDefault()
                .addBankInfo(createMap("action" to "addbankinfo",
                        "phone" to add_card_phone_et.text.toString().trim(),
                        "card_num" to add_card_num_et.text.toString().trim(),
                        "user_cust_id" to bean.user_cust_id))
                .bindToLifecycle(this)
                .compose(RxHelper.handleResults())
                .subscribe(object : BaseSubscriber<AddBankReultBean>(this){
                    override fun _onNext(result: AddBankReultBean?) {
                        if (result != null) {
                            // The confirmation screen gets the same customer id as the request,
                            // and the card type comes from the server result.
                            CardConfirmActivity.startWithMobile(this@AddCardActivity,bean.user_cust_id,
                                    add_card_phone_et.text.toString(),add_card_num_et.text.toString(),"0.00",result.card_type)
                        } else{
                            showErrorToast("数据异常，请稍后再试")
                        }
                    }
                })
    }

   /**
    * Only result code 911 is handled, so any other code leaves this screen open.
    */
   override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result code 911 closes this screen and returns to the main screen
        when (resultCode){
            911->{
                finish()
                MainActivity.start(this)
            }
        }
    }
    /**
     * This layout supplies the views that are reached through synthetic properties such as add_btn
     * and toolbar.
     */
    override fun setLayoutId(): Int {
       return R.layout.activity_add_card
    }
}
