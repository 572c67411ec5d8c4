/*
 * Shows the details of one red packet: the sender, the current user's share and everyone who
 * opened it. The packet id arrives as the "packetid" extra, which startRPDetails sets. initView
 * reads that id and builds the list adapter. initData then sends a signed "packetdetail" request
 * and fills the header and the list from the parsed response. getReceiveMoney runs before the
 * adapter gets its new rows, so the best-luck user id it records is already set when the rows
 * bind.
 */
package com.garnonex.chat.chat.wallet.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dhh.rxlife2.bindToLifecycle
import com.google.gson.Gson
import com.pelvirex.base.utils.ToastUitl
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.youzan.titan.QuickAdapter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.holder.AutoViewHolder
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.main.bean.AlipayRPDetailsBean
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.widget.IconFontTextView
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.utils.MapUtils
import java.util.ArrayList
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.im_activity_alipay_red_packet_details.*
import skin.support.content.res.SkinCompatResources

class RedPacketDetailsActivity : CommonBaseActivity() {

    /**
     * Sender's packet type from the response; list rows show the best-luck tag only while this is
     * 1.
     */
    private var rpType: Int = 0

    private var packetid: String? = null

    private lateinit var mAdapter: QuickAdapter<AlipayRPDetailsBean.open>

    /**
     * 手气最佳的用户ID
     */
    private var bestLuckyUserId: String? = null

    /**
     * Initial empty rows for the adapter; initData later replaces the adapter's data instead of
     * this list.
     */
    internal var dataList: List<AlipayRPDetailsBean.open> = ArrayList()

    override fun setLayoutId(): Int {
        return R.layout.im_activity_alipay_red_packet_details
    }

    override fun initView() {

        packetid = intent.getStringExtra("packetid")

        // Throws a NullPointerException when no user is cached.
        val userInfo = UserCache.getUserInfo()!!
        ImageLoaderUtils.displayRound(this@RedPacketDetailsActivity, findViewById<ImageView>(R.id.user_icon), userInfo.portraitUri)
        findViewById<RelativeLayout>(R.id.head).setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(this), 0, 0)
        (findViewById<View>(R.id.tv_name) as TextView).text = UserCache.getUserInfo()!!.name

        findViewById<TitanRecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        divider.setDrawable(SkinCompatResources.getDrawable(applicationContext, R.drawable.divider))
        findViewById<TitanRecyclerView>(R.id.recyclerview).addItemDecoration(divider)
        mAdapter = object : QuickAdapter<AlipayRPDetailsBean.open>(R.layout.im_fragment_alipay_red_packet_list_item, dataList) {
            override fun bindView(holder: AutoViewHolder?, position: Int, model: AlipayRPDetailsBean.open?) {
                super.bindView(holder, position, model)
                val name = holder!!.getTextView(R.id.name)
                name.text = model!!.nickname
                val des = holder.getTextView(R.id.time)
                des.text = model.createdate
                val money = holder.getTextView(R.id.money)
                money.text = "¥" + model.amount + "元"

                ImageLoaderUtils.displayRound(applicationContext,
                        holder.getImageView(R.id.user_icon), model.faceurl)
                // Both branches set visibility because recycled rows keep their previous state; a
                // row is tagged only when its user matches the recorded best-luck id and rpType is
                // 1.
                if (model.userid == bestLuckyUserId && rpType == 1) {
                    val tag = holder.getTextView(R.id.most_lucky_tag)
                    tag.visibility = View.VISIBLE
                } else {
                    holder.getTextView(R.id.most_lucky_tag).visibility = View.GONE
                }
            }
        }
        findViewById<TitanRecyclerView>(R.id.recyclerview).adapter = mAdapter
        findViewById<IconFontTextView>(R.id.toolbar_left_button).setOnClickListener {
            finish()
        }
    }

    override fun initData() {

        val params = Api.createMap()
        params["action"] = "packetdetail"
        params["packetid"] = packetid
        // The sign is computed from the map after action and packetid are added, so any new
        // parameter must be put before this line.
        params["sign"] = MapUtils.getSign(params)

        val observable = Api.getDefault()
                .openRedPacket(params).compose(RxHelper.applySchedulers())

        // The subscription is tied to this activity's lifecycle; mAdapter must already be set by
        // initView when the result arrives.
        observable.bindToLifecycle(this).subscribe(object : BaseSubscriber<SimpleRes>() {
            override fun _onNext(result: SimpleRes) {
                // A non-200 code only shows a toast with the server message and leaves every view
                // unchanged.
                if (result.code != 200) {
                    ToastUitl.showLong("红包信息获取异常:" + result.message)
                    return
                }
                val bean = Gson().fromJson(result.data, AlipayRPDetailsBean::class.java)

                ImageLoaderUtils.displayRound(this@RedPacketDetailsActivity, riv_my_portrait, bean.send.faceurl)
                rpType = bean.send.type

                //设置收到的金额
                val receiveMoney = getReceiveMoney(bean.open, bean.send.unit)
                // An empty result, meaning the current user has no entry, leaves the
                // received-amount layout in whatever visibility it already had.
                if (!TextUtils.isEmpty(receiveMoney)) {
                    receive_rp_des_layout.visibility = View.VISIBLE
                    tv_receive_money.text = receiveMoney
                }


                if (!TextUtils.isEmpty(bean.status)) {
                    tv_title.visibility = View.VISIBLE
                    tv_title.text = bean.status
                }
                if (bean.isRefund) {
                    tv_packet_refund.visibility = View.VISIBLE
                } else {
                    tv_packet_refund.visibility = View.GONE
                }

                tv_my_username.text = bean.send.nickname
                tv_rp_des.text = bean.send.summary

                // Set after getReceiveMoney so that binding sees the updated best-luck id.
                mAdapter.data = bean.open
                mAdapter.notifyDataSetChanged()
            }

            // A failed request lands here; it shows a retry toast and leaves the views as they
            // were.
            override fun onError(e: Throwable) {
                super.onError(e)
                ToastUitl.showShort("红包信息获取失败，请稍后重试！")
            }
        })
    }


    //返回当前用户领取的金额，并在红包领完时记录手气最佳的用户
    private fun getReceiveMoney(opens: List<AlipayRPDetailsBean.open>?, pacdetInfo_totalnum: Int): String {
        // Returns the amount of the current user's entry, or the last one if several match, and an
        // empty string for a null or empty list.
        var receiveMoney = ""
        if (opens == null || opens.isEmpty()) {
            return receiveMoney
        }
        //手气最佳
        var bestMoney = 0.0f
        for (open in opens) {
            if (open.userid == UserCache.getUser().userid) {
                receiveMoney = open.amount
            }
            //只有领完才显示手气最佳
            if (opens.size == pacdetInfo_totalnum && open.amount.toFloat() > bestMoney) {
                bestMoney = open.amount.toFloat()
                bestLuckyUserId = open.userid
            }
        }
        return receiveMoney
    }

    override fun statusBarBGColor(): Int {
        return 1
    }

    override fun statusBarLightModel(): Boolean {
        return false
    }

    companion object {

        @JvmStatic
        fun startRPDetails(context: Context ,packetid:String) {
            // Passes the id under the same "packetid" key that initView reads.
            Intent(context, RedPacketDetailsActivity::class.java).apply {
                putExtra("packetid",packetid)
            }.also {
                context.startActivity(it)
            }
        }
    }

}
