/*
 * Runs a wallet recharge screen: the user picks an amount from a server-supplied grid, the backend
 * creates a recharge order and returns a token, and the WalletPay SDK is opened with that token.
 * initData builds the API client, sets up the shared WalletPay instance and loads the amount list
 * through getcashinfo. initView ties grid taps to the selected amount and the confirm button to
 * order creation. When the SDK reports success or pending, the same order parameters are queried
 * again before the screen closes.
 */
package com.garnonex.chat.chat.wepay

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.dhh.rxlife2.bindToLifecycle
import com.fenretix.sdk.wepay.interfaces.WalletPay
import com.fenretix.sdk.wepay.net.bean.AuthType
import com.velnetor.tools.utils.ToastUtil
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.internal.ItemClickSupport
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.RetrofitClient
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.utils.FailedFlowable
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.wallet.adapter.MoneyAdapter
import com.garnonex.chat.kotlion.createStringMap
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.kotlion.orderId
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.utils.FJsonUtils
import com.garnonex.chat.wepay.constant.Constants
import com.garnonex.chat.wepay.net.api.WepayApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WePayChargeActivity : CommonBaseActivity() {
   companion object {
      @JvmStatic
      fun start(context: Activity) {
         val intent = Intent(context, WePayChargeActivity::class.java)
         context.startActivity(intent)
      }
   }

   /**
    * Holds the amount text of the tapped grid cell, exactly as the adapter gives it; it stays
    * empty until a cell is tapped, and the click handler checks for that.
    */
   var money: String = ""
   lateinit var adapter: MoneyAdapter
   /**
    * Set from the SDK singleton in initData, so the confirm handler depends on initData having run
    * first.
    */
   private lateinit var walletPay: WalletPay
   private lateinit var api: WepayApi
   override fun initView() {
      toolbar.showback().setTitle("充值")
      findViewById<Button>(R.id.next_btn).setText("确认充值")
      adapter = MoneyAdapter(this)
      findViewById<TitanRecyclerView>(R.id.money_rv).let {
         it.setAdapter(adapter)
         it.setLayoutManager(GridLayoutManager(this@WePayChargeActivity, 3))
         it.setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, view: View?, position: Int, id: Long) {
               // Highlights the tapped cell and records its amount; tapping another cell replaces
               // the previous choice.
               adapter.setCurrentSelect(position)
               money = adapter.getItem(position)
            }

         })
      }
      findViewById<Button>(R.id.next_btn).onClick {
         if (money.length == 0) {
            showErrorToast("请先选择充值金额")
            return@onClick
         }
         val map = HashMap<String, String>()
         map["version"] = "3.0"
         map["action"] = "createrechargeorder"
         map["requestId"] = "" + orderId
         map["merchantId"] = Constants.merchantId
         map["walletId"] = Constants.walletId
         map["currency"] = "CNY"
         // Converts yuan to whole cents with BigDecimal, for example "12.5" gives 1250; digits
         // past the cent are dropped by toInt, and text that is not a number throws.
         map["amount"] = "" + (money.toBigDecimal() * 100.toBigDecimal()).toInt()
         map["notifyUrl"] = Constants.BASE_URL + Constants.rechargeNotifyServlet
         // The callback is registered before the order request so it is in place when evoke runs;
         // each click replaces the one set by the previous click.
         walletPay.walletPayCallback = object : WalletPay.WalletPayCallback {
            override fun callback(source: String?, status: String?, errorMessage: String?) {
               if (status == "SUCCESS" || status == "PROCESS") {
                  // Queries with the same map, so the query carries the same requestId and amount
                  // as the order that was created.
                  api.walletRechargeQuery(map)
                     .subscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .bindToLifecycle(this@WePayChargeActivity)
                     .subscribe({
                        hideLoadingDialog()
                        showPostToast("充值成功")
                        finish()
                     },
                        object : FailedFlowable(this@WePayChargeActivity) {
                           override fun accept(e: Throwable) {
                              super.accept(e)
                              findViewById<Button>(R.id.next_btn).isClickable = true
                           }
                        }
                     )
               } else {
                  // The button is kept clickable here and on query failure, so the recharge can
                  // be retried.
                  findViewById<Button>(R.id.next_btn).isClickable = true
                  ToastUtil.showToast(this@WePayChargeActivity, "" + errorMessage)
               }
            }
         }
         // Creates the recharge order on the backend; the SDK is opened only if this call returns
         // code 200.
         Api.getDefault().wepay(map.createStringMap())
            .compose(RxHelper.applySchedulers())
            .bindToLifecycle(this)
            .subscribe(object : BaseSubscriber<SimpleRes>(false) {
               override fun _onNext(result: SimpleRes) {
                  if (result.code == 200) {
                     // The backend data is a JSON object whose token field authorises the SDK
                     // recharge for this merchant and wallet.
                     val string = FJsonUtils.json2Map(result.data)["token"].toString()
                     walletPay.evoke(Constants.merchantId, Constants.walletId, string, AuthType.RECHARGE)
                  } else {
                     showErrorToast(result.message)
                  }
               }
            })
      }
   }

   override fun initData() {
      api = RetrofitClient.getInstance().create(this, WepayApi::class.java)
      walletPay = WalletPay.instance
      walletPay.init(this)
      walletPay.setIsRandomKeyboard(false)
      getcashinfo()
   }

   /**
    * Fills the amount grid and the description text from the backend; any earlier grid items are
    * cleared first, so reloading does not duplicate amounts.
    */
   private fun getcashinfo() {
      val map = HashMap<String, String>()
      map["action"] = "getcashinfo"
      Api.getDefault().wepay(map.createStringMap())
         .compose(RxHelper.applySchedulers())
         .bindToLifecycle(this)
         .subscribeWith(object : BaseSubscriber<SimpleRes>() {
            override fun _onNext(result: SimpleRes?) {
               if (result != null && result.code == 200) {
                  val json = FJsonUtils.json2Map(result.data)
                  adapter.clearData()
                  // The amounts come as one comma-separated string, for example "10,50,100"
                  // becomes three grid cells.
                  adapter.addDataEnd(json["charge_list"].toString().split(","))
                  // Turns each literal backslash-n pair in the server text into a real line break.
                  findViewById<TextView>(R.id.charge_tv).text = json["describe"].toString().replace("\\n", "\n")
               } else {
                  showErrorToast(result?.message)
               }
            }

         })
   }

   override fun setLayoutId() = R.layout.activity_wepay_charge
}
