/*
 * Shows the details of one red packet: the sender's portrait, name and summary, an optional status
 * title, the amount the current user received, and a row for every claim. Callers open it through
 * startRPDetails, which stores the packet id in the intent. initView reads that id and sets up the
 * list, then initData sends a signed "packetdetail" request and fills the views from the parsed
 * reply. getReceiveMoney sets bestLuckyUserId and the reply sets rpType before the adapter is
 * refreshed, so each row binds with the final values.
 */
package com.garnonex.chat.chat.wepay

import android.content.Context
import android.content.Intent
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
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
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.utils.MapUtils

import java.util.ArrayList

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.im_activity_alipay_red_packet_details.*

import skin.support.content.res.SkinCompatResources

class WePayRedPacketDetailsActivity : CommonBaseActivity() {
    /**
     * Assigned in initView; the network callback calls setData on it, so it must exist before the
     * reply arrives.
     */
    private lateinit var mAdapter: QuickAdapter<AlipayRPDetailsBean.open>
    private var packetid: String? = null
    private var bestLuckyUserId: String? = null
    private var rpType: Int = 0
    /**
     * Empty list handed to the adapter at creation; the real claims arrive later through setData.
     */
    internal var dataList: List<AlipayRPDetailsBean.open> = ArrayList()

    override fun setLayoutId(): Int {
        return R.layout.im_activity_alipay_red_packet_details
    }

    override fun statusBarBGColor(): Int {
        return 1
    }

    override fun statusBarLightModel(): Boolean {
        return false
    }

    override fun initView() {
        packetid = intent.getStringExtra(KEY_PACKET_ID)
        // Throws if no user info is cached. The portrait is replaced by the sender's face once the
        // reply arrives.
        ImageLoaderUtils.displayRound(this, riv_my_portrait, UserCache.getUserInfo()!!.portraitUri)
        // Pads the header by the status bar height so its content sits below the status bar.
        head.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(this), 0, 0)
        tv_my_username.text = UserCache.getUserInfo()!!.name
        recyclerview.layoutManager = LinearLayoutManager(this)
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(SkinCompatResources.getDrawable(applicationContext, R.drawable.divider))
        recyclerview.addItemDecoration(itemDecoration)
        mAdapter = object : QuickAdapter<AlipayRPDetailsBean.open>(R.layout.im_fragment_alipay_red_packet_list_item, dataList) {
            override fun bindView(holder: AutoViewHolder?, position: Int, model: AlipayRPDetailsBean.open?) {
                super.bindView(holder, position, model)
                holder!!.getTextView(R.id.name).text = model!!.nickname
                holder.getTextView(R.id.time).text = model.createdate
                holder.getTextView(R.id.money).text = "¥${model.amount}元"
                ImageLoaderUtils.displayRound(applicationContext, holder.getImageView(R.id.portrait), model.faceurl)
                // bestLuckyUserId is set only once every share has been claimed, and the tag also
                // needs packet type 1; otherwise the tag is hidden, which also resets recycled
                // rows.
                if (model.userid == bestLuckyUserId && rpType == 1) {
                    holder.getTextView(R.id.most_lucky_tag).visibility = View.VISIBLE
                } else {
                    holder.getTextView(R.id.most_lucky_tag).visibility = View.GONE
                }
            }
        }

        recyclerview.adapter = mAdapter

        toolbar_left_button.setOnClickListener { finish() }
    }

    override fun initData() {
        val map = Api.createMap()
        map["action"] = "packetdetail"
        map["serialNumber"] = packetid
        // The sign is computed from the map as filled so far, so action and serialNumber must be
        // added before this line.
        map["sign"] = MapUtils.getSign(map)
        Api.getDefault()
                .wepay(map)
                .compose(RxHelper.applySchedulers())
                .bindToLifecycle(this)
                .subscribe(object : BaseSubscriber<SimpleRes>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ToastUitl.showShort("红包信息获取失败，请稍后重试！")
                    }

                    override fun _onNext(result: SimpleRes) {
                        // Any code other than 200 shows the server message and leaves the list and
                        // header as they were.
                        if (result.code != 200) {
                            ToastUitl.showLong("红包信息获取异常:" + result.message)
                            return
                        }
                        // result.data is parsed as JSON; the code below expects a send object in
                        // it.
                        val bean = Gson().fromJson(result.data, AlipayRPDetailsBean::class.java)
                        ImageLoaderUtils.displayRound(this@WePayRedPacketDetailsActivity, riv_my_portrait, bean.send.faceurl)
                        rpType = bean.send.type
                        // Runs before setData so the best-luck user is known when rows bind.
                        val receiveMoney = getReceiveMoney(bean.open, bean.send.unit)
                        // When the current user has no claim, the received-amount section keeps
                        // its layout visibility.
                        if (!TextUtils.isEmpty(receiveMoney)) {
                            receive_rp_des_layout.visibility = View.VISIBLE
                            tv_receive_money.text = receiveMoney
                        }
                        if (!TextUtils.isEmpty(bean.status)) {
                            tv_title.visibility = View.VISIBLE
                            tv_title.text = bean.status
                        }
                        tv_my_username.text = bean.send.nickname
                        tv_rp_des.text = bean.send.summary

                        mAdapter.setData(bean.open)
                        mAdapter.notifyDataSetChanged()
                    }
                })
    }

    //获取领取的金额
    private fun getReceiveMoney(opens: List<AlipayRPDetailsBean.open>?, unit: Int): String {
        var openMoney = ""
        var money = 0f
        // A null or empty list returns "" and leaves bestLuckyUserId unchanged.
        if (opens == null || opens.isEmpty()) return openMoney
        for (open in opens) {
            // If the current user appears more than once, the last matching amount wins.
            if (open.userid == UserCache.getUser().userid) {
                openMoney = open.amount
            }
            //判断是否是手气最佳，要拆完才算是手气
            if (opens.size == unit && open.amount.toFloat() > money) {
                money = open.amount.toFloat()
                bestLuckyUserId = open.userid
            }
        }
        return openMoney
    }


    companion object {
        private val KEY_PACKET_ID = "packetid"
        /**
         * Entry point for opening the screen; the id is read back under the same key in initView.
         */
        @JvmStatic fun startRPDetails(context: Context, packetid: String) {
            val p = Intent(context, WePayRedPacketDetailsActivity::class.java)
            p.putExtra(KEY_PACKET_ID, packetid)
            context.startActivity(p)
        }
    }

}
