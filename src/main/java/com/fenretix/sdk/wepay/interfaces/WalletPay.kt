/*
 * Runs a wallet cashier flow from a single shared instance. init stores the host Activity and
 * configures the network client. evoke checks its arguments, asks for storage permission and loads
 * a private key from a PKCS12 file on external storage. It then validates the token, refreshes the
 * wallet and runs the server-listed authentication steps, after which passHandle either opens a
 * setup screen or shows the cashier dialog. That dialog collects a six-key password and dispatches
 * to transfer, deposit, withdraw or redEnvelope, which report through walletPayCallback. State is
 * split between instance fields and the global Constants, and callers must call init and set
 * walletPayCallback before evoke.
 */
package com.fenretix.sdk.wepay.interfaces

import a.a.a.a.a.b.ImageLoader
import a.a.a.a.b.Constants

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Environment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Base64
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.animation.LinearInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.fenretix.crypt.core.java.utils.Md5Util
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.net.api.WepayApi
import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.AuthTypeName
import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.Card
import com.fenretix.sdk.wepay.net.bean.CardType
import com.fenretix.sdk.wepay.net.bean.DepositStatus
import com.fenretix.sdk.wepay.net.bean.ErrorCode
import com.fenretix.sdk.wepay.net.bean.RequestBean
import com.fenretix.sdk.wepay.net.bean.RequestInfoBean
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.net.bean.TransferPaytype
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.net.rxjava.ExternalFlowable
import com.fenretix.sdk.wepay.ui.activity.AuthenticationActivity
import com.fenretix.sdk.wepay.ui.activity.BankCardActivity
import com.fenretix.sdk.wepay.ui.activity.CertificateActivity
import com.fenretix.sdk.wepay.ui.activity.CheckPwdActivity
import com.fenretix.sdk.wepay.ui.activity.FaceActivity
import com.fenretix.sdk.wepay.ui.activity.FindPasswordActivity
import com.fenretix.sdk.wepay.ui.activity.HtcjActivity
import com.fenretix.sdk.wepay.ui.activity.SetPwdActivity
import com.fenretix.sdk.wepay.ui.activity.SettingActivity
import com.fenretix.sdk.wepay.ui.adapter.ChooseCardRlAdapter
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import com.fenretix.sdk.wepay.ui.view.dialog.LoadingDialog
import com.fenretix.sdk.wepay.ui.view.keyboard.KeyChangeListener
import com.fenretix.sdk.wepay.ui.view.keyboard.KeyboardView
import com.fenretix.sdk.wepay.ui.view.keyboard.PasswordEditText
import com.fenretix.sdk.wepay.utlis.getScreenHeight
import com.fenretix.sdk.wepay.utlis.getScreenWidth
import com.fenretix.sdk.wepay.utlis.LogUtil
import com.fenretix.sdk.wepay.utlis.SHA256Utils
import com.fenretix.sdk.wepay.utlis.SystemUtils
import com.fenretix.wepay.utlis.ToastUtil
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileInputStream
import java.math.BigDecimal
import java.security.Key
import java.security.KeyStore
import java.security.PrivateKey
import java.text.DecimalFormat
import java.util.HashMap
import java.util.Locale

/**
 * Reachable only through the companion's instance getter. destroy clears the cached instance, so
 * the next access builds a fresh one whose fields are all back at their defaults.
 */
class WalletPay private constructor() {

    /**
     * Index in cardList of the selected entry. It is recomputed when the chooser opens and passed
     * to chooseCard so the adapter highlights that row, and it is updated again when a row is
     * tapped.
     */
    var mPosition = 0
    var merchantId: String? = null
    var walletId: String? = null
    var token: String? = null
    var source: String? = null
    var requestId: String? = null
    private var mActivity: Activity? = null
    private var mDialog: LoadingDialog? = null
    /**
     * evoke throws if this was never assigned, because every outcome of the flow, success or
     * failure, is reported only through this callback.
     */
    lateinit var walletPayCallback: WalletPayCallback//回调监听
    /**
     * Timestamp taken in evoke. Every timing log subtracts it, and passHandle forwards it as
     * "startTime" to the settings and bank-card screens.
     */
    var start: Long = 0
    /**
     * Holds the code from AuthTypeName for the current source. It is used only inside log and
     * timing messages.
     */
    private var sourceName = ""
    /**
     * These five texts are filled by the network steps and the cashier as each one finishes.
     * getEvokeTime joins them, so a step that has not run yet contributes an empty line.
     */
    private var validateTokenTimeText = ""
    private var authSourceTimeText = ""
    private var walletQueryTimeText = ""
    private var cardListTimeText = ""
    private var payDialogTimeText = ""
    /**
     * Id of the card to charge or pay out to. It is sent in every payment request, and it is empty
     * when the balance is used or no card is selected yet.
     */
    private var bindCardId = ""
    private var phoneNumber = ""
    /**
     * Label shown on the cashier for the current selection. When it is empty, showPayDialog treats
     * the wallet as having no usable card and offers the add-card link instead.
     */
    var payCard = ""
    private var imageUrl = ""
    /**
     * Filled by walletQuery from the server. When the chooser opens, its contents are replaced by
     * the reordered debit-first list, so credit cards are missing from it until the next
     * walletQuery.
     */
    private val cardList = ArrayList<Card>()
    /**
     * Tells transfer and redEnvelope whether to pay from balance or card. While it is BANK_CARD
     * and bindCardId is empty, the password keyboard refuses input.
     */
    var paymentModel = TransferPaytype.BANK_CARD

    /**
     * Shown after a payment returns the wrong-password code, in place of the callback. The left
     * button reruns getAllCardList with no preselected card, which rebuilds the cashier from
     * scratch. The right button opens FindPasswordActivity and passes along the business code.
     */
    fun findPassword(alert2ChooseDialog: Alert2ChooseDialog, mActivity: Activity, cause: String, businessCode: String) {
        alert2ChooseDialog.showMessage(mActivity, cause, "重试", "忘记密码")
        alert2ChooseDialog.setOnCancleClickListener(object : Alert2ChooseDialog.OnCancelClickListener {
            override fun cancel(string: String) {
                getAllCardList(businessCode, "")
            }

        })
        alert2ChooseDialog.setOnConfirmClickListener(View.OnClickListener {
            mActivity.startActivity(Intent(mActivity.applicationContext, FindPasswordActivity::class.java)
                    .putExtra("businessCode", businessCode))
        })
    }


    /**
     * Slides the cashier content one screen width to the left over 500 ms, so the card chooser
     * appears to push it away. The single translationX value means the animation starts from the
     * view's current offset, and alpha stays at 1 throughout.
     */
    private fun moveToLeft(v: View) {
        val ofPropertyValuesHolder: ObjectAnimator = ObjectAnimator
                .ofPropertyValuesHolder(v, PropertyValuesHolder.ofFloat("translationX", -getScreenWidth(v.context).toFloat()),
                        PropertyValuesHolder.ofFloat("alpha", 1f, 1f))
                .setDuration(500)
        ofPropertyValuesHolder.interpolator = LinearInterpolator()
        ofPropertyValuesHolder.start()
    }


    /**
     * Reverses moveToLeft by animating from minus one screen width back to 0. chooseCard calls it
     * from the chooser's dismiss listener, so the cashier returns however the chooser was closed.
     */
    private fun enterCenter(v: View) {
        val ofPropertyValuesHolder = ObjectAnimator
                .ofPropertyValuesHolder(v, PropertyValuesHolder.ofFloat("translationX", -getScreenWidth(v.getContext()).toFloat(), 0f),
                        PropertyValuesHolder.ofFloat("alpha", 1f, 1f))
                .setDuration(500)
        ofPropertyValuesHolder.interpolator = LinearInterpolator()
        ofPropertyValuesHolder.start()
    }

    /**
     * Resets only the selection fields held on this instance. Unlike initWallet, it leaves the
     * Constants values untouched.
     */
    private fun cleanCard() {//清除上一次存储的卡数据
        cardList.clear()
        bindCardId = ""
        payCard = ""
        phoneNumber = ""
        payCard = ""
        imageUrl = ""//图片
    }


    /**
     * Runs once storage permission is granted. initWallet must come first, because initFile builds
     * the keystore path from Constants.walletId and Constants.deviceId. The key is read from file
     * only while Constants.privateKey is empty, and destroy empties it again.
     */
    private fun initKey() {
        initWallet(merchantId, walletId, requestId, token)
        if (TextUtils.isEmpty(Constants.privateKey)) {
            initFile()
            Constants.privateKey = getPrivateKey(Constants.storePath)
        }
        // getPrivateKey returns an empty string on any exception, so a missing keystore and an
        // unreadable one both end here. In that case the flow stops and CertificateActivity is
        // opened instead of validating the token.
        if (TextUtils.isEmpty(Constants.privateKey)) {//没有获取到数字证书,跳转去安装数字证书
            hideLoadingDialog()//隐藏Dialog
            if (mActivity != null) {
                mActivity!!.startActivity(Intent(mActivity?.applicationContext,
                        CertificateActivity::class.java).putExtra("toolBarTitle", "安装数字证书")
                        .putExtra("currentBusinessCode", AuthType.VERIFY_CERT)
                        .putExtra("businessCode", source).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        } else {
            LogUtil.d("调起SDK${sourceName}业务的证书的检查时间:${(System.currentTimeMillis() - start)}")
            // The non-null assertion on token holds here because evoke rejects an empty token
            // before storing it.
            newValidateToken(merchantId, walletId, token!!, source)
        }
    }

    /**
     * Overwrites the session values in Constants and clears balance, amount, signatures and cached
     * card data. This keeps values from an earlier evoke out of the new session.
     */
    private fun initWallet(merchantId: String?, walletId: String?, requestId: String?, token: String?) {//初始化钱包数据,同时重置钱包数据
        Constants.merchantId = merchantId
        Constants.walletId = walletId
        // This must be set before initFile runs, because initFile derives the keystore file name
        // from Constants.deviceId.
        Constants.deviceId = SystemUtils.getAndroidId(mActivity!!.applicationContext)//设备号
        Constants.requestId = requestId
        Constants.token = token
        Constants.balance = "" //余额
        Constants.amount = ""//提现充值支付金额
        Constants.balanceSign = ""
        Constants.cardListSign = ""
        Constants.cardListData = ""
        bindCardId = ""
        payCard = ""
        cardList.clear()//清空所有储存的卡信息
    }

    /**
     * Builds the cashier dialog. It fills in the amount, wires the password keyboard and picks a
     * default payment source: a preselected card first; otherwise, for transfer and red packet,
     * the balance when it covers the amount; otherwise the first debit card. Credit cards are
     * never offered. With isOnlySupportBalance, the method returns before any card selection.
     */
    private fun showPayDialog(businessCode: String, mBindCardId: String, isOnlySupportBalance: Boolean = false) {
        // The dialog is shown before its window is customized, so setContentView below replaces
        // the layout AlertDialog created on show.
        var optionAd = AlertDialog.Builder(mActivity!!).create()
        optionAd.show()
        // Holds the raw value of each pressed key, in parallel with the masked characters in
        // password. Both are kept at the same length, and these values, not the displayed text,
        // are what get submitted.
        val aList = ArrayList<String>()
        val window = optionAd.window
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.setWindowAnimations(R.style.BottomAnimDialogStyle)
        window.setGravity(Gravity.CENTER)
        val contentView: View = View.inflate(mActivity, R.layout.dialog_pay, null)
        window.setContentView(contentView)
        optionAd.setCanceledOnTouchOutside(false)//设置屏幕外点击不消失
        payDialogTimeText = "SDK调起${sourceName}业务到收银台总共用的时间:${System.currentTimeMillis() - start}"
        LogUtil.d(payDialogTimeText)
        val amount: TextView = window.findViewById(R.id.amount)//交易金额
        val iv: ImageView = window.findViewById(R.id.iv_card)//图片
        val numText: TextView = window.findViewById(R.id.bank_num)//卡号或者卡名
        val type: TextView = window.findViewById(R.id.type)//类型
        val pay: TextView = window.findViewById(R.id.payText)//支付方式文字
        val ibtnClose: ImageButton = window.findViewById(R.id.ibtn_close1)//关闭
        // Closing with the button and the back key are handled the same way: both dismiss the
        // dialog and report CANCEL to the callback.
        ibtnClose.setOnClickListener(View.OnClickListener {
            optionAd.dismiss()
            walletPayCallback.callback(businessCode, Status.CANCEL, "用户取消")
        })
        optionAd.setOnKeyListener(DialogInterface.OnKeyListener(fun(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                optionAd.dismiss()
                walletPayCallback.callback(businessCode, Status.CANCEL, "用户取消")
                return true
            }
            return false
        }))
        // Sets the business label. Any code other than the four listed gets the recharge label.
        when (businessCode) {
            AuthType.RECHARGE -> {
                type.text = "充值"
            }
            AuthType.WITHHOLDING -> {
                type.text = "提现"
            }
            AuthType.TRANSFER -> {
                type.text = "转账"
            }
            AuthType.REDPACKET -> {
                type.text = "红包"
            }
            else -> {
                type.text = "充值"
            }
        }


        pay.text = if (AuthType.WITHHOLDING == businessCode) "选择到账银行卡" else "选择支付方式"

        val password: PasswordEditText = window.findViewById(R.id.layout_password_input_password)//密码
        val keyboard: KeyboardView = window.findViewById(R.id.layout_password_keyboard)//键盘

        password.setOnClickListener(View.OnClickListener {//点击密码框时显示键盘
            keyboard.visibility = View.VISIBLE
        })
        keyboard.setOnKeyChangeListener(object : KeyChangeListener {//设置键盘输入反馈的监听
            override fun onKeyChange(view: View?, key: String?, str: String?) {
                // If six entries are already present and another key arrives, the whole entry is
                // wiped rather than the key being ignored. This leaves the user with an empty
                // field.
                if (password.text!!.length >= 6 || aList.size >= 6) {
                    if (str!!.isNotEmpty()) {
                        aList.clear()
                        password.text!!.clear()
                        return
                    }
                }
                // An empty str means delete. The last character is removed first, and then the key
                // at the new length. For example, with three entries, deleting leaves length 2 and
                // removes aList[2].
                if (str!!.isEmpty()) {//删除
                    if (password.text!!.isNotEmpty()) {
                        if (password.text!!.length > 1) {
                            password.text!!.delete(password.text!!.length - 1, password.text!!.length)
                            aList.removeAt(password.text!!.length)
                        } else {
                            password.text!!.clear()
                            aList.clear()
                        }
                    }
                    return
                }

                if (password.text!!.length < 6) {//输入
                    // A card payment cannot begin until a card is chosen. Balance mode skips this
                    // check because bindCardId is legitimately empty there.
                    if (TransferPaytype.BANK_CARD == paymentModel && TextUtils.isEmpty(bindCardId)) {
                        ToastUtil.showToast(mActivity?.applicationContext!!, "请先选择银行卡")
                        return
                    }
                    // The field shows only the first character of key, while the full str value is
                    // kept in aList for submission.
                    password.text!!.append(key!!.substring(0, 1))
                    aList.add(str)
                }

                // Once six keys are in, the key values are joined with semicolons and the trailing
                // one is cut off. For example, keys a, b, c, d, e, f become "a;b;c;d;e;f". The
                // result is passed as the password to the method matching businessCode.
                if (password.text!!.length == 6 && aList.size == 6) {
                    keyboard.visibility = View.GONE
                    optionAd.dismiss()
                    //各位按键值以分号连接
                    val builder = StringBuffer()
                    val iterator = aList.iterator()
                    while (iterator.hasNext()) {
                        builder.append(iterator.next() + ";")
                    }
                    // For any code outside these four, the dialog has already been dismissed and
                    // no request or callback follows.
                    when (businessCode) {
                        AuthType.TRANSFER -> {//转账
                            transfer(builder.toString().substring(0, builder.toString().length - 1), mActivity!!)
                        }
                        AuthType.RECHARGE -> {//充值
                            deposit(builder.toString().substring(0, builder.toString().length - 1), mActivity!!)

                        }
                        AuthType.WITHHOLDING -> {//提现
                            withdraw(builder.toString().substring(0, builder.toString().length - 1), mActivity!!)
                        }
                        AuthType.REDPACKET -> {//红包
                            redEnvelope(builder.toString().substring(0, builder.toString().length - 1), mActivity!!)
                        }
                    }
                    password.text!!.clear()
                    aList.clear()
                }
            }
        })

        // Dismissal from any path wipes the entered keys, so no partial password stays in memory
        // on this dialog.
        optionAd.setOnDismissListener(DialogInterface.OnDismissListener {
            password.text!!.clear()
            aList.clear()
        })
        val find: TextView = window.findViewById(R.id.forget_password)//忘记密码
        find.setOnClickListener(View.OnClickListener {
            if (mActivity != null) {
                mActivity!!.startActivity(Intent(mActivity?.applicationContext, FindPasswordActivity::class.java)
                        .putExtra("businessCode", businessCode))
            }
            optionAd.dismiss()
        })
        val df = DecimalFormat("0.00")
        // Constants.amount is in fen. For example, "12345" becomes 12345.00, which divided by 100
        // gives "¥  123.45".
        amount.text = "¥  " + df.format(BigDecimal(Constants.amount).setScale(2).toDouble() / 100.0)//交易金额,单位为分,精确到小数点后两位
        // Balance-only mode hides the chooser and returns before any card selection. paymentModel
        // has already been set to BALANCE by getAllCardList.
        if (isOnlySupportBalance) {
            window.findViewById<View>(R.id.choose).visibility = View.INVISIBLE
            window.findViewById<View>(R.id.choose_divider).visibility = View.INVISIBLE
            return
        }
        // debCarList collects debit cards, plus a balance entry at its head when the balance
        // covers the amount. cebCarList receives only an insufficient-balance entry. Credit cards
        // go into neither list.
        var debCarList = ArrayList<Card>()//借记卡
        var cebCarList = ArrayList<Card>()//信用卡及余额不足项
        if (cardList.size > 0) {
            debCarList.clear()//清空上次存储的卡
            cebCarList.clear()//清空上次存储的卡
            cardList.forEach { card ->
                if (mBindCardId == card.id) {
                    bindCardId = card.id
                    imageUrl = card.bankLogo
                    phoneNumber = card.phoneNumber
                    paymentModel = TransferPaytype.BANK_CARD//使用银行卡
                    if (!TextUtils.isEmpty(card.bankCardNumberDesc)) {
                        if (card.bankCardNumberDesc!!.length > 4) {
                            payCard = card.bankName + "(" + card.bankCardNumberDesc
                                    ?.substring(card.bankCardNumberDesc!!.length - 4, card.bankCardNumberDesc!!.length) + ")"
                        }
                    }
                }
                if (CardType.DEBIT_CARD == card.bankCardType) {
                    debCarList.add(card)
                } else if (CardType.CREDIT_CARD == card.bankCardType) {
                    //信用卡不加入可选列表
                }
            }
        }

        if (TextUtils.isEmpty(mBindCardId)) {//如果没有选择当前银行卡
            // No card was preselected. For transfer and red packet, the balance and amount, both
            // in fen, are compared as floats. For example, balance "5000" against amount "3000"
            // selects the balance, leaves bindCardId empty and puts the balance entry first.
            when (businessCode) {
                AuthType.REDPACKET,
                AuthType.TRANSFER -> {
                    if (BigDecimal(Constants.balance).toFloat() >= BigDecimal(Constants.amount).toFloat()) {//余额足够
                        bindCardId = ""
                        payCard = "余额" + "  (剩余¥" + df.format(BigDecimal(Constants.balance).setScale(2).toDouble() / 100.0) + ")"
                        val card = Card()
                        card.id = ""
                        paymentModel = TransferPaytype.BALANCE//使用余额支付
                        card.bankLogo = CardType.BALANCE
                        card.bankCardType = CardType.BALANCE//卡种类
                        card.bankCardNumberDesc = ""//卡号
                        card.isBalanceFoot = true//余额支付
                        card.bankName = payCard//卡名
                        debCarList.add(0, card)
                        imageUrl = CardType.BALANCE//图片地址
                    } else {
                        val card = Card()
                        card.bankLogo = CardType.BALANCE
                        card.bankCardType = CardType.BALANCE//卡种类
                        card.id = ""
                        card.bankCardNumberDesc = ""//卡号
                        card.bankName = "余额不足" + "  (剩余¥" + df.format(BigDecimal(Constants.balance).setScale(2).toDouble() / 100.0) + ")"//卡名
                        cebCarList.add(0, card)//余额不足,放到信用卡列表首位
                        paymentModel = TransferPaytype.BANK_CARD//使用银行卡支付

                    }
                }
            }
            // The head of debCarList becomes the default. When it is the balance entry, its id and
            // number text are empty, so bindCardId stays empty and payCard keeps the balance
            // label.
            if (debCarList.size > 0) {
                bindCardId = debCarList[0].id
                phoneNumber = debCarList[0].phoneNumber
                if (!TextUtils.isEmpty(debCarList[0].bankCardNumberDesc)) {
                    if (debCarList[0].bankCardNumberDesc!!.length > 4) {
                        payCard = debCarList[0].bankName + "(" + debCarList[0].bankCardNumberDesc
                                ?.substring(debCarList[0].bankCardNumberDesc!!.length - 4, debCarList[0].bankCardNumberDesc!!.length) + ")"
                    }
                }
                imageUrl = debCarList[0].bankLogo
            }
        } else {
            // With a card preselected, the balance entry is only added to the lists for the
            // chooser. The current selection does not change.
            when (businessCode) {
                AuthType.REDPACKET,
                AuthType.TRANSFER -> {
                    if (BigDecimal(Constants.balance).toFloat() >= BigDecimal(Constants.amount).toFloat()) {
                        val card = Card()
                        card.id = ""
                        card.bankLogo = CardType.BALANCE
                        card.bankCardType = CardType.BALANCE//卡种类
                        card.bankCardNumberDesc = ""//卡号
                        card.isBalanceFoot = true//余额支付
                        card.bankName = "余额" + "  (剩余¥" + df.format(BigDecimal(Constants.balance).setScale(2).toDouble() / 100.0) + ")"//卡名
                        debCarList.add(0, card)//余额足够,放到卡列表首位
                    } else {
                        val card = Card()
                        card.bankLogo = CardType.BALANCE
                        card.bankCardType = CardType.BALANCE//卡种类
                        card.id = ""
                        card.bankCardNumberDesc = ""//卡号
                        card.bankName = "余额不足" + "  (剩余¥" + df.format(BigDecimal(Constants.balance).setScale(2).toDouble() / 100.0) + ")"//卡名
                        cebCarList.add(0, card)//余额不足,放到信用卡列表首位
                    }

                }
            }
        }

        // An empty label means nothing usable was selected. The dialog then offers binding a card
        // through CheckPwdActivity with request code 100 and sourceType 1.
        if (TextUtils.isEmpty(payCard)) {//需要绑卡
            numText.text = "新增绑卡"
            numText.setTextColor(Color.parseColor("#4b89ff"))
            numText.setOnClickListener(View.OnClickListener {
                optionAd.dismiss()
                if (mActivity != null) {
                    mActivity!!.startActivityForResult(Intent(mActivity?.applicationContext, CheckPwdActivity::class.java)
                            .putExtra("sourceType", 1)
                            .putExtra("businessCode", businessCode),
                            100)
                }
            })

        } else {
            // The BALANCE marker selects the local balance icon, any other non-empty value is
            // loaded as an image by ImageLoader, and an empty value falls back to the generic card
            // icon.
            if (!TextUtils.isEmpty(imageUrl)) {
                if (CardType.BALANCE != imageUrl) {
                    ImageLoader.load(mActivity?.applicationContext, imageUrl, iv)
                } else {
                    iv.setImageResource(R.mipmap.yue1)
                }
            } else {
                iv.setImageResource(R.mipmap.ic_card)
            }
            numText.setTextColor(Color.parseColor("#000000"))
            numText.text = payCard
        }

        // Before the chooser opens, cardList is rebuilt as debit entries followed by the other
        // entries. mPosition becomes the last index whose id equals bindCardId. For example, with
        // the balance selected in [balance, A, B], mPosition is 0.
        if (!TextUtils.isEmpty(payCard)) {
            window.findViewById<View>(R.id.choose).setOnClickListener(View.OnClickListener {
                cardList.clear()
                cardList.addAll(debCarList)
                cardList.addAll(cebCarList)
                var i = 0
                cardList.forEach { card ->
                    if (bindCardId == card.id) {
                        mPosition = i
                    }
                    i++
                }
                chooseCard(numText, contentView, iv, optionAd, businessCode, mPosition)//选择支付卡
            })
        }
    }

    /**
     * Writes global settings into RetrofitClient's static fields. BASE_URL is copied from
     * Constants.baseUrl at this point, so setEnvironment must run before init for the chosen
     * environment to take effect.
     */
    private fun initRetrofitClient() {//网络框架初始化
        RetrofitClient.API_VERSION = "1.0"
        RetrofitClient.APPNAME = "Loan"
        val requestInfo = RequestInfoBean()
        requestInfo.API_VERSION = "1.0"
        requestInfo.ACCEPT = String.format("application/vnd.walletco.-v%s+json", "1.0")
        requestInfo.HOLDER_CODE = "CF"
        requestInfo.DEBUG = false
        requestInfo.DEFUALT_TIMEOUT = 60
        requestInfo.WRITE_TIMEOUT = 60
        requestInfo.READ_TIMEOUT = 60
        requestInfo.BASE_URL = Constants.baseUrl
        requestInfo.FLAVOR = "dev"
        requestInfo.ACCEPT_LANGUAGE = Locale.getDefault().getLanguage();
        requestInfo.context = mActivity
        RetrofitClient.requestInfoBean = requestInfo
    }

    /**
     * The token is accepted only if the server's businessType equals source and its walletId
     * matches. If a password exists and the server lists auth items, the flow goes to authSource.
     * If a password exists with no items, it goes straight to passHandle. With no password,
     * authSource runs for first-time password setup, with source as the next code.
     */
    private fun newValidateToken(merchantId: String?, walletId: String?, token: String, source: String?, requestId: String = "") {//校验token 授权来源
        val api = RetrofitClient.getInstance().create(mActivity?.applicationContext!!, WepayApi::class.java)

        showLoadingDialog(mActivity!!)
        val start1 = System.currentTimeMillis()
        api.newValidateToken(RequestBean.ValidateToken(token))
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(Consumer<Beans.ValidateTokenResult> { result ->
                    validateTokenTimeText = "${sourceName}业务的验证token网络请求时间:${System.currentTimeMillis() - start1}"
                    LogUtil.d(validateTokenTimeText)
                    if (result.businessType == source && result.walletId == walletId) {
                        // Started without waiting for its result. Because isGetCardList is false,
                        // this call only refreshes balance and cardList and does not open the
                        // cashier.
                        walletQuery("", "")//满足条件才去查询钱包
                        Constants.amount = result.amount//提现充值支付金额
                        if (result.hasPassword) {
                            if (result.authItems != null && result.authItems!!.isNotEmpty()) {//有密码继续进行身份认证
                                authSource(source!!)
                            } else {
                                passHandle(source!!, result.hasPassword)
                            }
                        } else {
                            authSource(AuthType.FIRSTSET_PASSWORD, result.hasPassword, source!!)//没有密码进行身份认证
                        }
                    } else {
                        hideLoadingDialog()//隐藏Dialog
                        walletPayCallback.callback(source, Status.FAIL, "授权失败")
                    }
                }, object : ExternalFlowable(mActivity!!) {
                    override fun accept(e: Throwable) {
                        hideLoadingDialog()//隐藏Dialog
                        walletPayCallback.callback(source, Status.FAIL, e.message)
                    }
                })
    }

    /**
     * Opens a second dialog over the bottom two thirds of the screen for choosing the payment
     * source, and slides the cashier left after 300 ms. Tapping a row updates bindCardId, payCard,
     * paymentModel and the cashier icon. The add row closes both dialogs and starts card binding.
     */
    private fun chooseCard(typeView: TextView, parent: View, iv: ImageView, optionAd: AlertDialog, businessCode: String, cPosition: Int = 0) {
        val dialog = AlertDialog.Builder(mActivity!!).create()
        dialog.show()
        parent.postDelayed({
            moveToLeft(parent)//选择卡页需要的动画
        }, 300)

        //需要设置dialog窗口大小
        val window: Window = dialog.window!!
        //设置dialog宽度,高度
        val params = window.attributes
        params.width = getScreenWidth(typeView.context)
        // The dialog height is two thirds of the screen height in integer pixels. For example, a
        // 1920-pixel screen gives 1280.
        params.height = getScreenHeight(typeView.context) * 2 / 3
        window.attributes = params
        window.setWindowAnimations(R.style.LeftAnimDialogStyle)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        //指定位置
        window.setGravity(Gravity.BOTTOM)
        window.setContentView(R.layout.dialog_choose_card)
        dialog.setOnDismissListener(DialogInterface.OnDismissListener {
            enterCenter(parent)
        })
        dialog.setCanceledOnTouchOutside(true)//点击外部弹窗消失
        val view: RecyclerView = window.findViewById(R.id.rl)

        view.layoutManager = LinearLayoutManager(mActivity?.applicationContext)
        val adapter = ChooseCardRlAdapter(mActivity?.applicationContext!!, cardList)
        adapter.setItemClickListener(object : ChooseCardRlAdapter.OnItemClickListener {
            // The label changes only when cardName is non-empty. The payment model is decided from
            // the BALANCE marker in bankLogo, not from the id.
            override fun onItemClick(position: Int, id: String, bankLogo: String, cardName: String?) {
                dialog.dismiss()
                mPosition = position
                adapter.setCurrentPosition(position)
                adapter.notifyDataSetChanged()
                bindCardId = id
                if (!TextUtils.isEmpty(cardName)) {
                    payCard = cardName!!
                    typeView.text = payCard//更改按钮文字
                }
                paymentModel = if (CardType.BALANCE == bankLogo) {//选择余额
                    TransferPaytype.BALANCE
                } else {
                    TransferPaytype.BANK_CARD
                }
                if (!TextUtils.isEmpty(bankLogo)) {
                    if (CardType.BALANCE == bankLogo) {
                        iv.setImageResource(R.mipmap.yue1)
                    } else {
                        // In this path bankLogo is treated as Base64-encoded image bytes and
                        // decoded before being handed to Glide.
                        Glide.with(mActivity!!.applicationContext).load(Base64.decode(bankLogo.toByteArray(), Base64.DEFAULT)).into(iv)
                    }
                } else {
                    iv.setImageResource(R.mipmap.ic_card)
                }
            }
        })
        view.adapter = adapter
        // Highlights the row computed by the caller from bindCardId before the user taps anything.
        adapter.setCurrentPosition(cPosition)
        val ibtnClose: ImageButton = window.findViewById(R.id.ibtn_close)
        ibtnClose.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })
        val add: View = window.findViewById(R.id.add)
        add.setOnClickListener(View.OnClickListener {
            optionAd.dismiss()
            dialog.dismiss()
            if (mActivity != null) {
                mActivity!!.startActivityForResult(Intent(mActivity?.applicationContext, CheckPwdActivity::class.java)
                        .putExtra("sourceType", 1)
                        .putExtra("businessCode", businessCode), 100)
            }
        })

    }

    /**
     * Creates the loading dialog lazily, only when none exists, and then reuses it. evoke replaces
     * it with one bound to the current Activity.
     */
    private fun showLoadingDialog(mActivity: Activity) {
        if (mDialog == null) {
            mDialog = LoadingDialog(mActivity)
        }
        if (mDialog != null && !mDialog!!.isShowing) {
            mDialog?.show()
        }
    }

    /**
     * This public variant follows the same checks as newValidateToken. The difference is that with
     * a password it always goes through authSource and never jumps straight to passHandle.
     */
    fun validateToken(merchantId: String?, walletId: String?, token: String, source: String?, requestId: String = "") {
        val api = RetrofitClient.getInstance().create(mActivity?.applicationContext!!, WepayApi::class.java)

        showLoadingDialog(mActivity!!)
        val start1 = System.currentTimeMillis()
        api.validateToken(RequestBean.ValidateToken(token))
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(Consumer<Beans.ValidateTokenResult> { result ->
                    validateTokenTimeText = "${sourceName}业务的验证token网络请求时间:${System.currentTimeMillis() - start1}"
                    LogUtil.d(validateTokenTimeText)
                    if (result.businessType == source && result.walletId == walletId) {
                        walletQuery("", "")//满足条件才去查询钱包
                        Constants.amount = result.amount//提现充值支付金额
                        if (result.hasPassword) {
                            authSource(source!!)
                        } else {
                            authSource(AuthType.FIRSTSET_PASSWORD, result.hasPassword, source!!)//没有密码进行身份认证
                        }
                    } else {
                        hideLoadingDialog()//隐藏Dialog
                        walletPayCallback.callback(source, Status.FAIL, "授权失败")
                    }
                }, object : ExternalFlowable(mActivity!!) {
                    override fun accept(e: Throwable) {
                        hideLoadingDialog()//隐藏Dialog
                        walletPayCallback.callback(source, Status.FAIL, e.message)
                    }
                })
    }

    /**
     * Refreshes Constants.balance and cardList from the server. It opens the cashier only when
     * isGetCardList is true. A non-SUCCESS status reports FAIL under the stored source rather than
     * under businessCode.
     */
    private fun walletQuery(businessCode: String, bindCardId: String, isGetCardList: Boolean = false) {
        showLoadingDialog(mActivity!!)
        val start1 = System.currentTimeMillis()
        val api = RetrofitClient.getInstance().create(mActivity?.applicationContext!!, WepayApi::class.java)
        api.walletQuery(RequestBean.IsEncryption(true))
                .subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(Consumer<Beans.WalletResult> { result ->
                    walletQueryTimeText = "${sourceName}业务的钱包信息查询网络请求时间:${System.currentTimeMillis() - start1}"
                    LogUtil.d(walletQueryTimeText)
                    if (result.status == "SUCCESS") {
                        Constants.balance = result.balance//余额
                        cardList.clear()
                        if (result.cardList != null) {
                            cardList.addAll(result.cardList!!)
                        }
                        cardListTimeText = "${sourceName}业务的卡包信息整合时间:${System.currentTimeMillis() - start1}"
                        LogUtil.d(cardListTimeText)
                        hideLoadingDialog()//隐藏Dialog
                        if (isGetCardList) {
                            showPayDialog(businessCode, bindCardId)
                        }
                    } else {
                        hideLoadingDialog()//隐藏Dialog
                        walletPayCallback.callback(source, Status.FAIL, result.cause)
                    }
                }, object : ExternalFlowable(mActivity!!) {
                    override fun accept(e: Throwable) {
                        hideLoadingDialog()//隐藏Dialog
                        walletPayCallback.callback(source, Status.FAIL, e.message)
                    }
                })
    }

    /**
     * Asks the server which checks businessCode requires. If AUTH_USER is listed,
     * AuthenticationActivity opens, with live detection when AUTH_PERSON is also listed. If only
     * AUTH_PERSON is listed, live detection starts. If nothing is listed, passHandle continues.
     * Listing an item twice has no extra effect.
     */
    fun authSource(businessCode: String, isPassword: Boolean = true, nextBusinessCode: String = "") {
        val start1 = System.currentTimeMillis()
        RetrofitClient.getInstance().create(mActivity?.applicationContext!!, WepayApi::class.java)
                .authSource(RequestBean.BusinessCode(businessCode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Beans.AuthSource> { result ->
                    authSourceTimeText = "${sourceName}业务的认证来源接口的网络请求时间:${System.currentTimeMillis() - start1}"
                    LogUtil.d(authSourceTimeText)

                    hideLoadingDialog()//隐藏Dialog
                    if (result.status == "SUCCESS") {
                        if (result.authItems != null && result.authItems!!.isNotEmpty()) {
                            val authItemMap = HashMap<String, String>()
                            result.authItems!!.forEach {
                                authItemMap[it] = it
                            }
                            if (authItemMap.containsKey("AUTH_USER")) {//身份认证
                                val isLiveDetect = authItemMap.containsKey("AUTH_PERSON")
                                // Screens receive nextBusinessCode as businessCode when it is
                                // given. For example, first-time password setup gets the original
                                // source as businessCode and FIRSTSET_PASSWORD as
                                // currentBusinessCode.
                                val code = if (TextUtils.isEmpty(nextBusinessCode)) businessCode else nextBusinessCode
                                if (mActivity != null) {
                                    mActivity!!.startActivity(Intent(mActivity?.applicationContext, AuthenticationActivity::class.java)
                                            .putExtra("toolBarTitle", "身份认证")
                                            .putExtra("businessCode", code)//业务码
                                            .putExtra("currentBusinessCode", businessCode)//当前业务码
                                            .putExtra("isPassword", isPassword)
                                            .putExtra("isLiveDetect", isLiveDetect)//是否需要活体检测
                                    )
                                }
                                return@Consumer
                            } else {
                                if (authItemMap.containsKey("AUTH_PERSON")) {//活体检测
                                    val code = if (TextUtils.isEmpty(nextBusinessCode)) businessCode else nextBusinessCode
                                    goLiveDetect(code, businessCode, isPassword)
                                    return@Consumer
                                }
                            }
                        }//不需要认证,进入后续业务

                        // This is reached only when no recognised check is required. The same
                        // codes are forwarded, so the flow continues as though authentication had
                        // passed.
                        passHandle(businessCode, isPassword, nextBusinessCode)
                    } else {
                        val dialog = Alert2ChooseDialog()
                        dialog.showMessage(mActivity, result.cause, "", "确定")
                        walletPayCallback.callback(source, Status.FAIL, result.cause)
                    }
                }, object : ExternalFlowable(mActivity!!) {
                    override fun accept(e: Throwable) {
                        super.accept(e)
                        hideLoadingDialog()
                        walletPayCallback.callback(source, Status.FAIL, e.message)
                    }
                })
    }

    /**
     * Routes the current business code. Setup codes open their screen in a new task, the four
     * payment codes open the cashier via getAllCardList, and any other code returns without
     * action. Every branch that falls through to the final line assigns intent first.
     */
    fun passHandle(businessCode: String, isPassword: Boolean = true, nextBusinessCode: String = "") {//businessCode为当前业务码
        val intent: Intent
        when (businessCode) {
            AuthType.VERIFY_CERT -> {//安装证书
                if (mActivity == null) return
                intent = Intent(mActivity?.applicationContext,
                        CertificateActivity::class.java).putExtra("toolBarTitle", "安装数字证书")
                        .putExtra("currentBusinessCode", AuthType.VERIFY_CERT)
                        .putExtra("businessCode", nextBusinessCode)
                        .putExtra("isPassword", isPassword)
            }
            // For first-time setup, nextBusinessCode carries the original source, so
            // SetPwdActivity knows which business to continue afterwards.
            AuthType.FIRSTSET_PASSWORD -> {//设置密码
                if (mActivity == null) return
                intent = Intent(mActivity?.applicationContext,
                        SetPwdActivity::class.java)
                        .putExtra("businessCode", nextBusinessCode)
            }
            AuthType.ACCESS_SAFETY -> {//进入安全管理
                if (mActivity == null) return
                intent = Intent(mActivity?.applicationContext, SettingActivity::class.java)
                        .putExtra("startTime", start)
            }
            AuthType.ACCESS_CARDlIST -> {//进入我的银行卡
                if (mActivity == null) return
                intent = Intent(mActivity?.applicationContext,
                        BankCardActivity::class.java)
                        .putExtra("startTime", start)
            }
            AuthType.RECHARGE,
            AuthType.TRANSFER,
            AuthType.WITHHOLDING,
            AuthType.REDPACKET -> {//提现,充值,转账,红包
                getAllCardList(businessCode, "")
                return
            }
            else -> {
                return
            }
        }
        mActivity!!.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Constants.biopsy set to 0 selects FaceActivity, and any other value selects HtcjActivity.
     * setBiopsy is the only setter shown.
     */
    private fun goLiveDetect(code: String, businessCode: String, isPassword: Boolean) {
        val clazz: Class<out Activity?> = if (Constants.biopsy == 0) {
            FaceActivity::class.java
        } else {
            HtcjActivity::class.java
        }
        if (mActivity != null) {
            mActivity!!.startActivity(Intent(mActivity?.applicationContext, clazz)
                    .putExtra("toolBarTitle", "活体认证")
                    .putExtra("businessCode", code)
                    .putExtra("currentBusinessCode", businessCode)//当前业务码
                    .putExtra("isPassword", isPassword))
        }

    }

    /**
     * Opens the PKCS12 file at filePath. The store password is an MD5 hash of a fixed prefix plus
     * the device's Android ID. The key under the first alias is returned Base64-encoded. Any
     * exception, including a bad password or an empty file, yields an empty string.
     */
    private fun getPrivateKey(filePath: String): String {
        var privateKey = ""
        try {
            val fis = FileInputStream(filePath)
            val ks = KeyStore.getInstance("PKCS12")
            val storePassword = Md5Util.getMD5("walletco-box-wallet_" + SystemUtils.getAndroidId(mActivity!!.applicationContext)).toCharArray()
            try {
                // The stream is closed in the finally block even when load throws, and the
                // exception then falls through to the outer catch.
                ks.load(fis, storePassword)
            } finally {
                fis.close()
            }
            val enumas = ks.aliases()
            var keyAlias = ""
            // Only the first alias is read. If there is none, the empty alias is passed to getKey.
            if (enumas.hasMoreElements())// we are reading just one certificate.
            {
                keyAlias = enumas.nextElement()
            }
            val prikey = ks.getKey(keyAlias, storePassword) as PrivateKey
            privateKey = getKeyString(prikey)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return privateKey
    }

    /**
     * Base64-encodes the key's encoded bytes and returns them as a UTF-8 string. This string is
     * what Constants.privateKey caches.
     */
    private fun getKeyString(key: Key): String {
        val keyBytes: ByteArray = key.encoded
        return String(com.fenretix.crypt.core.java.utils.Base64.encodeBase64(keyBytes), Charsets.UTF_8)
    }

    /**
     * Builds the keystore location under external storage. The directory name joins two SHA-256
     * hex digests, one depending on the wallet id, and the file name is a digest that depends on
     * the device id. If the file is absent, an empty one is created. The resulting path is stored
     * in Constants.storePath.
     */
    private fun initFile() {
        val externalStorageDirectory = Environment.getExternalStorageDirectory()
        var dirPath = externalStorageDirectory.path + "/" + SHA256Utils.getSHA256StrJava("pay_sdk") + SHA256Utils.getSHA256StrJava("wallet_" + Constants.walletId + "_sdk")
        var keystorePath = SHA256Utils.getSHA256StrJava("walletco_" + Constants.deviceId + "sdk")
        var file1 = File(dirPath, keystorePath)

        if (!file1.exists()) {
            val file2 = File(dirPath)
            if (!file2.exists()) {
                file2.mkdirs()
            }
            file1.createNewFile()
        }
        Constants.storePath = file1.absolutePath
    }

    /**
     * Requests both storage permissions, since the keystore sits on external storage. Granting
     * continues with initKey, while denial only shows a toast and the flow goes no further.
     */
    private fun getPermission(mActivity: Activity) {
        AndPermission.with(mActivity)
                .permission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))
                .onGranted(object : Action {
                    override fun onAction(permissions: MutableList<String>?) {
                        initKey()//初始化钱包数据,读取证书等
                    }
                })
                .onDenied(object : Action {
                    override fun onAction(permissions: MutableList<String>?) {
                        ToastUtil.showToast(mActivity.applicationContext, "未获取到存储权限")
                    }
                })
                .start()
    }

    /**
     * Sends the token, bindCardId, the joined key values and paymentModel. A wrong-password code
     * opens the retry or forgot-password dialog instead of calling back. Any other failure prefers
     * errorMessage over cause. The local named mDialog here is the API proxy.
     */
    private fun transfer(pwd: String, mActivity: Activity) {
        val mDialog = RetrofitClient.getInstance().create(mActivity.applicationContext, WepayApi::class.java)
        showLoadingDialog(mActivity)//转账dialog显示
        mDialog.transfer(RequestBean.Transfer(Constants.token, bindCardId, pwd, paymentModel))
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(Consumer { result ->
                    hideLoadingDialog()//隐藏Dialog
                    if (result.status == "SUCCESS") {
                        walletPayCallback.callback(AuthType.TRANSFER, Status.SUCCESS, "")
                    } else if (ErrorCode.EJ0000302 == result.code) {
                        findPassword(Alert2ChooseDialog(), mActivity, result.cause, AuthType.TRANSFER)
                    } else {
                        walletPayCallback.callback(AuthType.TRANSFER, Status.FAIL, if (!TextUtils.isEmpty(result.errorMessage)) result.errorMessage else result.cause)
                    }
                }, object : ExternalFlowable(mActivity) {//异常流
                    override fun accept(e: Throwable) {
                        super.accept(e)
                        hideLoadingDialog()
                        // Reports ExternalFlowable's mMsg after super.accept has handled the
                        // error, rather than e.message.
                        walletPayCallback.callback(AuthType.TRANSFER, Status.FAIL, mMsg)
                    }
                })
    }

    /**
     * Follows the same flow as transfer but uses the red-packet endpoint and reports under
     * REDPACKET. On a stream error, it passes e.message to the callback.
     */
    private fun redEnvelope(pwd: String, mActivity: Activity) {
        val mDialog = RetrofitClient.getInstance().create(mActivity.applicationContext, WepayApi::class.java)
        showLoadingDialog(mActivity)
        mDialog.redEnvelope(RequestBean.Transfer(Constants.token, bindCardId, pwd, paymentModel))
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(Consumer { result ->
                    hideLoadingDialog()//隐藏Dialog
                    if (result.status == "SUCCESS") {
                        walletPayCallback.callback(AuthType.REDPACKET, Status.SUCCESS, "")
                    } else if (ErrorCode.EJ0000302 == result.code) {
                        findPassword(Alert2ChooseDialog(), mActivity, result.cause, AuthType.REDPACKET)
                    } else {
                        walletPayCallback.callback(AuthType.REDPACKET, Status.FAIL, if (!TextUtils.isEmpty(result.errorMessage)) result.errorMessage else result.cause)
                    }
                }, object : ExternalFlowable(mActivity) {
                    override fun accept(e: Throwable) {
                        super.accept(e)
                        hideLoadingDialog()
                        walletPayCallback.callback(AuthType.REDPACKET, Status.FAIL, e.message)
                    }
                })
    }

    /**
     * Withdraws to bindCardId without sending paymentModel. Under a SUCCESS status,
     * withholdingStatus chooses the reported status: an unknown value keeps PROCESS but still
     * fills the message. For example, FAIL with cause "X" and no errorMessage reports FAIL and
     * "X".
     */
    private fun withdraw(pwd: String, mActivity: Activity) {
        val mDialog = RetrofitClient.getInstance().create(mActivity.applicationContext, WepayApi::class.java)
        showLoadingDialog(mActivity)//withdraw
        mDialog.withdraw(RequestBean.Withdraw(Constants.token, bindCardId, pwd))
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(Consumer<Beans.WithdrawResult> { result ->
                    hideLoadingDialog()//隐藏Dialog
                    // This dialog is used only by the wrong-password branch below.
                    val dialog = Alert2ChooseDialog()
                    if (result.status == "SUCCESS") {
                        var status = Status.PROCESS
                        var message: String? = ""
                        if (result.withholdingStatus == DepositStatus.FAIL) {
                            status = Status.FAIL
                            message = if (!TextUtils.isEmpty(result.cause)) {
                                result.cause
                            } else {
                                "未知异常"
                            }
                            // errorMessage, when present, overrides cause, and the fixed fallback
                            // text applies only when both are empty.
                            message = if (!TextUtils.isEmpty(result.errorMessage)) {
                                result.errorMessage
                            } else {
                                message
                            }
                        } else if (result.withholdingStatus == DepositStatus.PROCESS) {
                            status = Status.PROCESS
                        } else if (result.withholdingStatus == DepositStatus.CANCEL) {
                            status = Status.CANCEL
                            message = if (!TextUtils.isEmpty(result.cause)) {
                                result.cause
                            } else {
                                "未知异常"
                            }
                            message = if (!TextUtils.isEmpty(result.errorMessage)) {
                                result.errorMessage
                            } else {
                                message
                            }
                        } else if (result.withholdingStatus == DepositStatus.SUCCESS) {
                            status = Status.SUCCESS
                        } else {
                            message = if (!TextUtils.isEmpty(result.cause)) {
                                result.cause
                            } else {
                                "未知异常"
                            }
                            message = if (!TextUtils.isEmpty(result.errorMessage)) {
                                result.errorMessage
                            } else {
                                message
                            }
                        }
                        walletPayCallback.callback(AuthType.WITHHOLDING, status, message)//回调监听
                    } else {
                        if (ErrorCode.EJ0000302 == result.code) {
                            findPassword(dialog, mActivity, result.cause, AuthType.WITHHOLDING)
                        } else {
                            val message = if (!TextUtils.isEmpty(result.cause)) result.cause else "未知异常"
                            walletPayCallback.callback(AuthType.WITHHOLDING, Status.FAIL, if (!TextUtils.isEmpty(result.errorMessage)) result.errorMessage else message)//回调监听
                        }
                    }
                }, object : ExternalFlowable(mActivity) {
                    override fun accept(e: Throwable) {
                        super.accept(e)
                        hideLoadingDialog()
                        walletPayCallback.callback(AuthType.WITHHOLDING, Status.FAIL, e.message)//回调监听
                    }
                })
    }

    /**
     * Same structure as withdraw, but it reads orderStatus and reports under RECHARGE. Stream
     * errors report ExternalFlowable's mMsg.
     */
    private fun deposit(pwd: String, mActivity: Activity) {
        val mDialog = RetrofitClient.getInstance().create(mActivity.applicationContext, WepayApi::class.java)
        showLoadingDialog(mActivity)//deposit
        mDialog.deposit(RequestBean.Withdraw(Constants.token, bindCardId, pwd))
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(Consumer<Beans.DepositResult> { result ->
                    hideLoadingDialog()//隐藏Dialog
                    val dialog = Alert2ChooseDialog()
                    if (result.status == "SUCCESS") {
                        var status = Status.PROCESS
                        var message: String? = ""
                        if (result.orderStatus == DepositStatus.FAIL) {
                            status = Status.FAIL
                            message = if (!TextUtils.isEmpty(result.cause)) {
                                result.cause
                            } else {
                                "未知异常"
                            }
                            message = if (!TextUtils.isEmpty(result.errorMessage)) {
                                result.errorMessage
                            } else {
                                message
                            }
                        } else if (result.orderStatus == DepositStatus.PROCESS) {
                            status = Status.PROCESS
                        } else if (result.orderStatus == DepositStatus.CANCEL) {
                            // In deposit, a cancelled order is reported as FAIL, whereas withdraw
                            // reports it as CANCEL.
                            status = Status.FAIL
                            message = if (!TextUtils.isEmpty(result.cause)) {
                                result.cause
                            } else {
                                "未知异常"
                            }
                            message = if (!TextUtils.isEmpty(result.errorMessage)) {
                                result.errorMessage
                            } else {
                                message
                            }
                        } else if (result.orderStatus == DepositStatus.SUCCESS) {
                            status = Status.SUCCESS
                        } else {
                            message = if (!TextUtils.isEmpty(result.cause)) {
                                result.cause
                            } else {
                                "未知异常"
                            }
                            message = if (!TextUtils.isEmpty(result.errorMessage)) {
                                result.errorMessage
                            } else {
                                message
                            }
                        }
                        walletPayCallback.callback(AuthType.RECHARGE, status, message)//回调监听
                    } else {
                        if (ErrorCode.EJ0000302 == result.code) {
                            findPassword(dialog, mActivity, result.cause, AuthType.RECHARGE)
                        } else {
                            val message = if (!TextUtils.isEmpty(result.cause)) result.cause else "未知异常"
                            walletPayCallback.callback(AuthType.RECHARGE, Status.FAIL, if (!TextUtils.isEmpty(result.errorMessage)) result.errorMessage else message)//回调监听
                        }
                    }
                }, object : ExternalFlowable(mActivity) {
                    override fun accept(e: Throwable) {
                        super.accept(e)
                        hideLoadingDialog()
                        walletPayCallback.callback(AuthType.RECHARGE, Status.FAIL, mMsg)//回调监听
                    }
                })
    }

    /**
     * Must run before evoke, which throws without an Activity. It also snapshots Constants.baseUrl
     * into the network client.
     */
    fun init(activity: Activity) {
        mActivity = activity
        initRetrofitClient()
    }

    /**
     * Drops the singleton and the cached key, so the next evoke reads the key from file again.
     * Other Constants values, such as colors and environment URLs, remain as they are.
     */
    fun destroy() {
        INSTANCE = null
        Constants.privateKey = ""
        Constants.cachedValue = ""
    }

    /**
     * Entry point for one business run. It validates its arguments in order, stores them and shows
     * a fresh loading dialog. It then requests permission, and the rest of the flow continues
     * asynchronously from initKey.
     */
    fun evoke(merchantId: String, walletId: String, token: String, source: String, requestId: String = "") {
        if (TextUtils.isEmpty(source)) throw ExceptionInInitializerError("钱包初始化失败,检查你设置的差数是否正确")
        // Enum valueOf throws IllegalArgumentException for a source name that is not a constant of
        // AuthTypeName.
        if (TextUtils.isEmpty(AuthTypeName.valueOf(source).code)) throw ExceptionInInitializerError("钱包初始化失败,检查你设置的差数是否正确")
        sourceName = AuthTypeName.valueOf(source).code//用来打印日志的提示
        if (mActivity == null) throw ExceptionInInitializerError("钱包初始化失败,检查你设置的差数是否正确")//初始化必须有Activity上下文
        if (!this::walletPayCallback.isInitialized) throw ExceptionInInitializerError("钱包初始化失败,检查你设置的差数是否正确")//必须持有监听,否则无法回调
        if (TextUtils.isEmpty(merchantId)) throw ExceptionInInitializerError("钱包初始化失败,商户编号不能为空")
        if (TextUtils.isEmpty(walletId)) throw ExceptionInInitializerError("钱包初始化失败,钱包id不能为空")
        if (TextUtils.isEmpty(token)) throw ExceptionInInitializerError("钱包初始化失败,token不能为空")
        start = System.currentTimeMillis()
        LogUtil.d("调起SDK${sourceName}业务的开始时间:$start")
        // Replaces any loading dialog bound to an earlier Activity, so that showLoadingDialog
        // reuses one tied to the current host.
        mDialog = LoadingDialog(mActivity)
        this.merchantId = merchantId
        this.walletId = walletId
        this.token = token
        this.source = source
        this.requestId = requestId
        showLoadingDialog(mActivity!!)
        getPermission(mActivity!!)
        // This log fires immediately, before the permission result, so it measures only the
        // synchronous setup.
        LogUtil.d("调起SDK${sourceName}业务的证书的检查时间:${(System.currentTimeMillis() - start)}")
    }

    /**
     * When businessCode is in the balance-only list and the flag is on, the cashier opens at once
     * in balance mode using the cached Constants values. Otherwise walletQuery refreshes the
     * wallet first and then opens the cashier with bindCardId preselected.
     */
    fun getAllCardList(businessCode: String, bindCardId: String) {
        if (Constants.onlyBalanceSourceList.contains(businessCode) && Constants.isOnlySupportBalance) {//是否只调起余额支付
            paymentModel = TransferPaytype.BALANCE//使用余额支付
            showPayDialog(businessCode, bindCardId, true)
        } else {
            walletQuery(businessCode, bindCardId, true)
        }
    }

    /**
     * Returns the five step timings on separate lines in flow order. Any step not yet reached
     * appears as an empty line.
     */
    fun getEvokeTime(): String {
        return "$validateTokenTimeText\n$authSourceTimeText\n$walletQueryTimeText\n$cardListTimeText\n$payDialogTimeText"
    }

    fun setIsRandomKeyboard(isRandomKeyboard: Boolean) {
        Constants.isRandomKeyboard = isRandomKeyboard
    }

    /**
     * Does nothing when no dialog exists or the dialog is already hidden.
     */
    fun hideLoadingDialog() {
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog?.dismiss()
        }
    }

    /**
     * After this call, evoke refuses to run until init supplies a new Activity.
     */
    fun releaseActivity() {
        mActivity = null
    }

    fun getSdkVersion(): String = "1.0.31"

    /**
     * Recomputes the keystore path the same way initFile does, but from the walletId argument and
     * Constants.deviceId. mkdirs creates the directory if it is missing, and a toast reports
     * whether the file was removed.
     */
    fun delete(merchantId: String, walletId: String, requestId: String) {
        val externalStorageDirectory = Environment.getExternalStorageDirectory()
        val dirPath = externalStorageDirectory.path + "/" + SHA256Utils.getSHA256StrJava("pay_sdk") + SHA256Utils.getSHA256StrJava("wallet_" + walletId + "_sdk")

        val file = File(dirPath)
        file.mkdirs()

        val dirFile = File(file.absolutePath)

        val keystorePath = SHA256Utils.getSHA256StrJava("walletco_" + Constants.deviceId + "sdk")
        val file1 = File(dirFile, keystorePath)
        if (file1.delete()) {
            ToastUtil.showToast(mActivity!!.applicationContext, "证书删除成功")
        } else {
            ToastUtil.showToast(mActivity!!.applicationContext, "证书删除失败")
        }
    }

    /**
     * Receives the business or source code, a value from Status, and a message that may be empty
     * or null.
     */
    interface WalletPayCallback {
        fun callback(
                source: String?,
                status: String?, errorMessage: String?)
    }

    /**
     * Holds the lazily created singleton. destroy resets INSTANCE to null, which makes the getter
     * build a new instance.
     */
    companion object {
        private var INSTANCE: WalletPay? = null
        val instance: WalletPay
            get() {
                if (INSTANCE == null) {
                    synchronized(WalletPay::class.java) {
                        INSTANCE = WalletPay()
                    }
                }
                return INSTANCE!!
            }
    }

    //------------------------------------------------------------------------
    fun setColor(buttonColor: String, toolBarColor: String) {
        // The colors are stored in Constants rather than on this instance, so they survive
        // destroy.
        Constants.buttonColor = buttonColor
        Constants.toolBarColor = toolBarColor
    }

    fun setBiopsy(biopsy: Int) {
        Constants.biopsy = biopsy
    }

    /**
     * getAllCardList uses balance-only mode only when this flag is true and the business code
     * appears in sourceList.
     */
    fun setOnlySupportBalance(isOnlySupportBalance: Boolean, sourceList: ArrayList<String>) {
        Constants.isOnlySupportBalance = isOnlySupportBalance
        Constants.onlyBalanceSourceList = sourceList
    }

    /**
     * Maps an environment name to the API base URL and the agreement page URLs, and any
     * unrecognised name gets the same values as "pro". This must run before init, because
     * initRetrofitClient copies baseUrl at that point.
     */
    fun setEnvironment(environment: String = "qa") {
        when (environment) {
            "dev" -> {
                Constants.baseUrl = "https://dev-box-api.walletco.example/"
                Constants.privacyPolicyUrl = "https://dev-merchant.walletco.example/box/agreement/privacyPolicy.html"
                Constants.serviceAgreementUrl = "https://dev-merchant.walletco.example/box/agreement/serviceAgreement.html"
            }
            "qa" -> {
                Constants.baseUrl = "https://qa-box-api.walletco.example/"
                Constants.privacyPolicyUrl = "https://qa-merchant.walletco.example/box/agreement/privacyPolicy.html"
                Constants.serviceAgreementUrl = "https://qa-merchant.walletco.example/box/agreement/serviceAgreement.html"
            }
            "uat" -> {
                Constants.baseUrl = "https://uat-box-api.walletco.example/"
                Constants.privacyPolicyUrl = "https://uat-merchant.walletco.example/box/agreement/privacyPolicy.html"
                Constants.serviceAgreementUrl = "https://uat-merchant.walletco.example/box/agreement/serviceAgreement.html"
            }
            "pro" -> {
                Constants.baseUrl = "https://box.walletco.example/"
                Constants.privacyPolicyUrl = "https://merchant.walletco.example/box/agreement/privacyPolicy.html"
                Constants.serviceAgreementUrl = "https://merchant.walletco.example/box/agreement/serviceAgreement.html"
            }
            else -> {
                Constants.baseUrl = "https://box.walletco.example/"
                Constants.privacyPolicyUrl = "https://merchant.walletco.example/box/agreement/privacyPolicy.html"
                Constants.serviceAgreementUrl = "https://merchant.walletco.example/box/agreement/serviceAgreement.html"
            }
        }
    }
    //------------------------------------------------------------------------
}
