/*
 * Shows a paged list of wallet transactions, filtered by direction and optionally narrowed to one
 * picked day. initView wires the toolbar date picker, the refresh and load-more layout, the list
 * and three tabs, and each of them funnels into initData. initData builds the request from the
 * shared fields beginTime, endTime, chooseTag and idx, labels each returned row and appends the
 * rows to the adapter. Setting idx back to 1 before calling initData is what makes a load replace
 * the list instead of extending it.
 */
package com.garnonex.chat.chat.wepay

import android.content.Context
import android.support.design.widget.TabLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.dhh.rxlife2.bindToLifecycle
import com.pelvirex.base.utils.L
import com.pelvirex.base.utils.TimeUtil
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.PageSubscriber
import com.garnonex.chat.chat.picker.widget.listener.OnTimeSelectListener
import com.garnonex.chat.chat.utils.Constant
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.wepay.adapter.WePayMoneyListAdapter
import com.garnonex.chat.chat.wepay.bean.WePayRpListBean
import com.garnonex.chat.chat.widget.LinDivider
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.wepay.constant.Constants
import java.util.Date
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.activity_wepay_money_list.*
import org.jetbrains.anko.startActivity
import skin.support.content.res.SkinCompatResources

class WeyPayMoneyActivity : CommonBaseActivity() {

    /**
     * Direction filter sent with every request, taken from the selected tab's tag.
     */
    var chooseTag = ""

    companion object {
        const val ALL = ""
        /**
         * These tag values are sent as the request's direction field; PAY equals the direction
         * value that returned transfer rows are compared against below.
         */
        const val INCOME = "INCREASE"
        const val PAY = "DECREASE"
        /**
         * Lets Java callers use WeyPayMoneyActivity.start without going through Companion.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity<WeyPayMoneyActivity>()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_wepay_money_list
    }


    /**
     * Start of the queried range; it keeps this default until a day is picked, then becomes that
     * day's start.
     */
    var beginTime = "2018-10-10 00:00:00"
    /**
     * Assigned either by initData before each request or by the date picker, so it is set before
     * the request map reads it.
     */
    lateinit var endTime: String

    /**
     * One-based index of the next page to request; a value of 1 means the list is reloaded.
     */
    var idx = 1

    /**
     * Once a day is picked this stays true, so initData stops overwriting endTime with the current
     * time.
     */
    private var dateSelected = false


    override fun initData() {
        // Until a day is picked, every request ends at the moment it is sent.
        if (!dateSelected) endTime = TimeUtil.getStringByFormat(Date().time, TimeUtil.dateFormatYMDHMS)
        // Each call issues one page request; the request is bound to the activity lifecycle.
        Api.getDefault()
                .wepayrpList(
                        createMap(
                                "action" to "mymoneydetail",
                                "startDateTime" to beginTime,
                                "endDateTime" to endTime,
                                "direction" to chooseTag,
                                "tradeType" to "",
                                "tradeSubType" to "",
                                "walletId" to Constants.walletId,
                                "merchantId" to Constants.merchantId,
                                "pageSize" to 20,
                                "pageIndex" to idx

                        )
                )
                .compose(RxHelper.LResults<WePayRpListBean>())
                .bindToLifecycle(this)
                .doOnComplete {
                    // Ends both indicators, since the call may come from either a pull-to-refresh
                    // or a load-more.
                    refresh_layout.finishRefresh()
                    refresh_layout.finishLoadMore()
                }
                .doOnError {
                    // Passing false marks the refresh or load-more as failed.
                    refresh_layout.finishRefresh(false)
                    refresh_layout.finishLoadMore(false)
                }
                .subscribe(object : PageSubscriber<WePayRpListBean>() {
                    override fun _onNext(result: List<WePayRpListBean>?) {
                        // A null or empty page leaves the list as it is, except when it is the
                        // first page.
                        if (result != null && result.size > 0) {
                            // The list is cleared only once a non-empty first page has arrived, so
                            // old rows stay visible during a reload.
                            if (idx == 1) {
                                adapter.clearData()
                            }
                            result.forEach {
                                // The label comes from tradeType. Red packets refine it by
                                // tradeSubType and transfers by direction. Unknown types get an
                                // empty label.
                                val type = when (it.tradeType) {
                                    "WEBOX_REDPACKET_REFUND" -> {
                                        "红包退款"
                                    }
                                    "WEBOX_RECHARGE" -> {
                                        "充值"
                                    }
                                    "WEBOX_TRANSFER_REFUND" -> {
                                        "转账退款"
                                    }
                                    "WEBOX_REDPACKET" -> {
                                        when (it.tradeSubType) {
                                            "ONE_TO_ONE" -> "一对一红包"
                                            "GROUP_NORMAL" -> "普通群红包"
                                            "GROUP_LUCK" -> "拼手气红包"
                                            else -> "红包"
                                        }
                                    }
                                    "WEBOX_TRANSFER" -> {
                                        // Both sides of a transfer share one tradeType, so
                                        // direction decides between the outgoing and the received
                                        // label.
                                        if (it.direction == "DECREASE") {
                                            "转账出账"
                                        } else {
                                            "转账收款"
                                        }
                                    }
                                    "WEBOX_WITHHOLDING" -> {
                                        "提现"
                                    }
                                    else -> {
                                        ""
                                    }
                                }

                                it.type = type
                            }
                            adapter.addDataEnd(result)
                            // The index advances only after a non-empty page; after a 20-row first
                            // page it becomes 2.
                            idx += 1
                            // 20 matches pageSize; a page of, say, 13 rows is taken as the last
                            // one and load-more reports no more data.
                            if (result.size < 20) refresh_layout.finishLoadMoreWithNoMoreData()
                        } else if (idx == 1) {
                            // An empty first page clears stale rows and shows a message instead.
                            adapter.clearData()
                            showErrorToast("暂无交易明细")
                        }

                    }

                })


    }

    /**
     * Created in initView; it must exist before any response reaches _onNext.
     */
    lateinit var adapter: WePayMoneyListAdapter

    override fun initView() {
        toolbar.apply {
            showback()
            setTitle("账单明细")
            setRightButtonBg(R.drawable.ico_rp_time_picker)
            setRightButtOnClickLinster(View.OnClickListener {
                //日期选择器
                DialogUtils.showDatePicker(mContext, object : OnTimeSelectListener {
                    override fun onTimeSelected(date: Date, v: View) {
                        // The picked day becomes a whole-day range, for example 00:00:00 to
                        // 23:59:59 of that date.
                        beginTime = TimeUtil.getStringByFormat(date, TimeUtil.dateFormatYMD) + " 00:00:00"
                        endTime = TimeUtil.getStringByFormat(date, TimeUtil.dateFormatYMD) + " 23:59:59"
                        dateSelected = true
                        L.e(date)
                        // Back to page 1 so the day's results replace the current list.
                        idx = 1
                        initData()

                    }
                })
            })
        }
        refresh_layout.setEnableRefresh(true)
        refresh_layout.setOnRefreshListener {
            // A pull-to-refresh always starts again from the first page.
            idx = 1
            initData()
        }
        refresh_layout.setOnLoadMoreListener {
            // Load-more keeps idx, so it requests the page after the last one received.
            initData()
        }
        // chooseTag is passed with the value it has at this moment.
        adapter = WePayMoneyListAdapter(this, chooseTag)
        card_rcy.apply {
            setAdapter(this@WeyPayMoneyActivity.adapter)
            setLayoutManager(LinearLayoutManager(this@WeyPayMoneyActivity))
            setItemAnimator(DefaultItemAnimator())
            addItemDecoration(LinDivider(this@WeyPayMoneyActivity, 0.5f, Constant.RECY_LINE_COLOR))
        }
        // Opens red packet details using the clicked row's serialNumber.
        card_rcy.setOnItemClickListener { recyclerView, view, position, id ->
            WePayRedPacketDetailsActivity.startRPDetails(this, adapter.getItem(position).serialNumber)
        }
        card_rcy.apply {
            setAdapter(this@WeyPayMoneyActivity.adapter)
            setLayoutManager(LinearLayoutManager(this@WeyPayMoneyActivity))
            setItemAnimator(DefaultItemAnimator())
            // Opens the detail screen, passing it the whole clicked item.
            setOnItemClickListener { recyclerView, view, position, id ->
                WePayMoneyDetailActivity.start(this@WeyPayMoneyActivity, this@WeyPayMoneyActivity.adapter.getItem(position))
            }
        }

        //设置Tab数据
        tablayout.setTabTextColors(
                SkinCompatResources.getColor(applicationContext, R.color.color_3),
                SkinCompatResources.getColor(applicationContext, R.color.color_1))

        tablayout.setSelectedTabIndicatorColor(
                SkinCompatResources.getColor(applicationContext, R.color.color_11))

        // Each tab's tag holds its direction value, read back when the tab is selected.
        tablayout.addTab(tablayout.newTab().setText("全部").setTag(ALL))
        tablayout.addTab(tablayout.newTab().setText("收到").setTag(INCOME))
        tablayout.addTab(tablayout.newTab().setText("支出").setTag(PAY))
        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The cast relies on every tab carrying a String tag, as set when the tabs are
                // added above.
                chooseTag = tab.tag as String
                idx = 1
                initData()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // Makes the All tab the selected one.
        val tab = tablayout.getTabAt(0)
        tab?.select()


    }
}
