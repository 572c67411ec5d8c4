/*
 * Shows one red packet's details. It requests the packet named by the "packetid" intent extra from
 * alipayRPInterface with action "packetdetail", parses the JSON reply into AlipayRPDetailsBean,
 * fills the header views and hands the list of openings to a QuickAdapter. initView builds the
 * list, the adapter and the click handlers, and must run before initData, which dereferences the
 * adapter with !!. A successful refund hides the refund button and reruns initData.
 * getReceiveMoney runs while a reply is handled and sets bestLuckyUserId before the adapter is
 * given new rows, and row binding reads that field.
 */
package com.garnonex.chat.chat.alipay

import android.content.Context
import android.content.Intent
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.dhh.rxlife2.bindToLifecycle
import com.google.gson.Gson
import com.pelvirex.base.utils.ToastUitl
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.youzan.titan.QuickAdapter
import com.youzan.titan.holder.AutoViewHolder
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.main.bean.AlipayRPDetailsBean
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.utils.MapUtils

import java.util.ArrayList

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.im_activity_alipay_red_packet_details.*

import skin.support.content.res.SkinCompatResources

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 支付宝红包详情
 */

class AlipayRedPacketDetailsActivity : CommonBaseActivity() {

    /**
     * Empty list the adapter starts with; each successful load replaces the adapter's data through
     * setData.
     */
    var dataList: List<AlipayRPDetailsBean.open> = ArrayList()
    var mAdapter: QuickAdapter<AlipayRPDetailsBean.open>? = null
    /**
     * Stays null until getReceiveMoney finds a fully claimed packet, and then holds the userid
     * with the largest amount.
     */
    private var bestLuckyUserId: String?=null
    /**
     * Copied from data.send.type; only the value 1 lets the best-luck tag appear.
     */
    private var rpType: Int =0

    override fun setLayoutId(): Int {
        return R.layout.im_activity_alipay_red_packet_details
    }

    override fun initView() {
        ImageLoaderUtils.displayRound(this, riv_my_portrait, UserCache.getUserInfo().portraitUri)
        // Top padding equal to the status bar height keeps the header below the status bar.
        head.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(this), 0, 0)
        tv_my_username.text = UserCache.getUserInfo().name
        recyclerview.setLayoutManager(LinearLayoutManager(this))

        // 添加分割线
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The divider drawable is fetched through the skin library so that it follows the current
        // skin.
        itemDecoration.setDrawable(skin.support.content.res.SkinCompatResources.getDrawable(getApplicationContext(), R.drawable.divider));
        recyclerview.addItemDecoration(itemDecoration)

        mAdapter = object : QuickAdapter<AlipayRPDetailsBean.open>(R.layout.im_fragment_alipay_red_packet_list_item, dataList) {
            override fun bindView(holder: AutoViewHolder, position: Int, model: AlipayRPDetailsBean.open) {
                super.bindView(holder, position, model)

                holder.getTextView(R.id.name).text = model.nickname
                holder.getTextView(R.id.time).text = model.createdate
                holder.getTextView(R.id.money).text = "¥${model.amount}元"
                ImageLoaderUtils.displayRound(applicationContext, holder.getImageView(R.id.avator), model.faceurl)
                // Both branches set visibility because recycled rows keep their last state. The
                // tag needs a matching userid and rpType 1.
                if (model.userid == bestLuckyUserId && rpType == 1){
                    holder.getTextView(R.id.most_lucky_tag).visibility=View.VISIBLE
                } else {
                    holder.getTextView(R.id.most_lucky_tag).visibility=View.GONE
                }
            }
        }
        recyclerview.setAdapter(mAdapter)

        toolbar_left_button.onClick {
            finish()
        }

        // The sign is computed from the map's contents, so it is added last, after action and
        // packetid.
        tv_packet_refund.onClick {
            val paramMap = Api.createMap()
            paramMap["action"] = "packetrefund"
            paramMap["packetid"] = intent.getStringExtra("packetid")
            paramMap["sign"] = MapUtils.getSign(paramMap)

            // Unlike the detail request, this call is not bound to the activity lifecycle.
            Api.getDefault().alipayRPInterface(paramMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseSubscriber<SimpleRes>() {
                        override fun _onNext(result: SimpleRes) {
                            if (result.code == 200) {
                                showPostToast("操作成功")
                                tv_packet_refund.visibility=View.GONE
                                initData()
                            } else {
                                showErrorToast(result.message)
                            }

                        }
                    })
        }
    }

    override fun initData() {
        // Writes the companion field, which is shared by every instance of this activity.
        packetid=intent.getStringExtra("packetid")

        val paramMap = Api.createMap()
        paramMap["action"] = "packetdetail"
        paramMap["packetid"] = packetid
        paramMap["sign"] = MapUtils.getSign(paramMap)

        Api.getDefault().alipayRPInterface(paramMap)
                .compose(RxHelper.applySchedulers())
                .bindToLifecycle(this)
                .subscribeWith(object : BaseSubscriber<SimpleRes>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ToastUitl.showShort("红包信息获取失败，请稍后重试！")
                    }

                    override fun _onNext(result: SimpleRes) {
                        if (result.code == 200) {
                            // result.data is a JSON string that maps onto AlipayRPDetailsBean.
                            val data = Gson().fromJson<AlipayRPDetailsBean>(result.data, AlipayRPDetailsBean::class.java)
                            ImageLoaderUtils.displayRound(this@AlipayRedPacketDetailsActivity, riv_my_portrait, data.send.faceurl)
                            rpType=data.send.type
                            // This must run before setData, because it sets bestLuckyUserId, which
                            // bindView reads.
                            val receivemoney: String = getReceiveMoney(data.open, data.send.unit)
                            // When logonid is empty the account view keeps its layout visibility,
                            // and nothing here hides it.
                            if (!UserCache.getUser().logonid.isNullOrEmpty()) {
                                tv_receive_rp_account.visibility = View.VISIBLE
                                tv_receive_rp_account.text = UserCache.getUser().logonid
                            }
                            // The result is empty when the current user has no opening, and the
                            // amount area is then left as the layout has it.
                            if (!receivemoney.isNullOrEmpty()) {
                                receive_rp_des_layout.visibility = View.VISIBLE
                                tv_receive_money.text = receivemoney
                            }
                            if (!data.status.isNullOrEmpty()) {
                                tv_title.visibility = View.VISIBLE
                                tv_title.text = data.status
                            }
                            // isRefund decides on every load whether the refund button is offered.
                            if (data.isRefund) {
                                tv_packet_refund.visibility = View.VISIBLE
                            } else {
                                tv_packet_refund.visibility = View.GONE
                            }
                            tv_my_username.text = data.send.nickname
                            tv_rp_des.text = data.send.summary

                            // The !! relies on initView having created the adapter.
                            mAdapter!!.setData(data.open)
                            mAdapter!!.notifyDataSetChanged()
                        } else {
                            ToastUitl.showLong("红包信息获取异常:${result.message}")
                        }
                    }
                })

    }

    // 返回当前用户领取的金额；红包领完时记录金额最大的领取者
    private fun getReceiveMoney(opens: List<AlipayRPDetailsBean.open>?, unit: Int): String {
        // For example, with unit 3 and three openings worth "1.5", "3.2" and "0.3", tempAmount
        // goes 0 → 1.5 → 3.2 and the second opener becomes bestLuckyUserId. On equal amounts the
        // earlier opener stays because the test is a strict >. If the current user appears more
        // than once, the last entry wins, and the result is "" if they never appear. An amount
        // that isn't numeric makes toFloat throw NumberFormatException.
        var receiveCount = ""
        if (opens != null && opens.size > 0) {
            var tempAmount = 0f
            opens.forEach {
                if (it.userid == UserCache.getUser().userid) {
                    receiveCount = it.amount
                }

                // The tracking applies only when the number of openings equals unit, that is, when
                // every share has been claimed. With 2 of 3 opened, bestLuckyUserId is not
                // updated.
                if (opens.size == unit){
                    if (it.amount.toFloat() > tempAmount){
                        tempAmount=it.amount.toFloat()
                        bestLuckyUserId=it.userid
                    }
                }

            }
        }
        return receiveCount
    }

    companion object {
        /**
         * Reading this before initData assigns it throws UninitializedPropertyAccessException.
         */
        lateinit var packetid: String

        //传入Id是接收红包的Id
        @JvmStatic
        fun startReceiveRPDetails(context: Context, packetid: String) {
            val intent = Intent(context, AlipayRedPacketDetailsActivity::class.java)
            intent.putExtra("packetid", packetid)
            context.startActivity(intent)
        }

        //传入Id是发送红包的Id
        @JvmStatic
        fun startSendRPDetails(context: Context, packetid: String) {
            val intent = Intent(context, AlipayRedPacketDetailsActivity::class.java)
            intent.putExtra("packetid", packetid)
            context.startActivity(intent)
        }

    }

    override fun statusBarLightModel(): Boolean = false

    override fun statusBarBGColor(): Int = 1

}
