/*
 * Shows the red-packet history screen with a "received" tab and a "sent" tab, a paged list of
 * records and a header with totals. initView wires the toolbar date picker, pull-to-refresh,
 * load-more, list clicks and the tabs. Each of these feeds initData, which sends one page request
 * built from chooseTag, idx and the time range. getDetail loads the totals once into bean, and
 * changeUI draws the header from bean for whichever tab chooseTag names. adapter and bean are
 * lateinit, so adapter must be assigned before any page response arrives, and changeUI checks bean
 * before reading it.
 */
package com.garnonex.chat.chat.wepay

import android.content.Context
import android.support.design.widget.TabLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.dhh.rxlife2.bindToLifecycle
import com.pelvirex.base.utils.L
import com.pelvirex.base.utils.TimeUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youzan.titan.internal.ItemClickSupport
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.RetrofitClient
import com.garnonex.chat.api.lister.PageSubscriber
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.picker.widget.listener.OnTimeSelectListener
import com.garnonex.chat.chat.utils.Constant
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.FailedFlowable
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.wepay.adapter.WePayRpListAdapter
import com.garnonex.chat.chat.wepay.bean.WePayRpListBean
import com.garnonex.chat.chat.widget.LinDivider
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.visible
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.wepay.constant.Constants
import com.garnonex.chat.wepay.net.api.WepayApi
import com.garnonex.chat.wepay.net.bean.ResponseBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.activity_wepay_rp_detail.*
import org.jetbrains.anko.startActivity
import skin.support.content.res.SkinCompatResources

class WePayDetailActivity : CommonBaseActivity() {

    lateinit var adapter: WePayRpListAdapter
    /**
     * Sent as the request's direction and compared in changeUI; the tab tags set in initView must
     * equal INCOME or PAY for both to work.
     */
    var chooseTag = INCOME
    /**
     * 1-based index of the next page to request; reset to 1 on refresh, date pick and tab switch,
     * and advanced only after a non-empty page.
     */
    var idx = 1
    /**
     * Record count shown in the header, kept as the server's string; it holds its last value when
     * bean has no data for the current tab.
     */
    var num = "0"
    /**
     * Totals for both directions, set only in getDetail's success callback.
     */
    lateinit var bean: ResponseBean.TradeStatis
    var beginTime = "2018-10-10 00:00:00"
    lateinit var endTime: String
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity<WePayDetailActivity>()
        }
        const val INCOME = "INCREASE"
        const val PAY = "DECREASE"
    }

    override fun setLayoutId(): Int = R.layout.activity_wepay_rp_detail

    override fun initData() {
        // Recomputed on every request, so the query's upper bound is always the moment of the
        // call.
        endTime = TimeUtil.getStringByFormat(Date().time, TimeUtil.dateFormatYMDHMS)
        // pageSize 20 must match the size check in _onNext that detects the last page.
        val params = createMap(
            "action" to "mymoneydetail",
            "startDateTime" to beginTime,
            "endDateTime" to endTime,
            "version" to "3.0",
            "direction" to chooseTag,//选项卡选中的是哪个ttpe="INCREASE"收到     type="DECREASE"发过
            "tradeType" to "WEBOX_REDPACKET",
            "walletId" to Constants.walletId,
            "merchantId" to Constants.merchantId,
            "pageSize" to 20,
            "pageIndex" to idx
        )
        // The same request serves refresh, load-more, tab switch and date pick, so both indicators
        // are stopped; on error, passing false marks them as failed.
        Api.getDefault().wepayrpList(params)
            .compose(RxHelper.LResults())
            .bindToLifecycle(this)
            .doOnComplete {
                refresh_layout.finishRefresh()
                refresh_layout.finishLoadMore()
            }
            .doOnError {
                refresh_layout.finishRefresh(false)
                refresh_layout.finishLoadMore(false)
            }
            .subscribe(object : PageSubscriber<WePayRpListBean>(false) {

                override fun _onNext(datas: MutableList<WePayRpListBean>?) {

                    // A non-empty page switches the header on. An empty or null first page clears
                    // the list and hides the header; an empty later page just ends paging.
                    if (datas != null && datas!!.size > 0) {
                        rp_head_con.visible(true)
                        // Page 1 replaces the list, so a refresh or tab switch does not append to
                        // old rows.
                        if (idx == 1) {
                            adapter.clearData()
                        }
                        adapter.addDataEnd(datas)

                        // Example with 45 records: pages of 20, 20 and 5 arrive, and after the
                        // third idx is 4. Because 5 is less than 20, load-more is switched off.
                        idx++
                        if (datas.size < 20)
                            refresh_layout.finishLoadMoreWithNoMoreData()//将不会再次触发加载更多事件
                    } else if (idx > 1) {
                        refresh_layout.finishLoadMoreWithNoMoreData()
                    } else {
                        // Only reached on an empty first page, so the list and header are cleared
                        // for the current filter.
                        adapter.clearData()
                        rp_head_con.visible(false)
                        showErrorToast("暂无红包记录")
                    }
                }
            })
    }

    override fun initView() {
        toolbar.showback()
        toolbar.setTitle("红包明细")
        toolbar.setRightButtonBg(R.drawable.ico_rp_time_picker)
        // The right toolbar button opens a date picker that narrows the list to the chosen day.
        toolbar.setRightButtOnClickLinster(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                DialogUtils.showDatePicker(
                    mContext,
                    OnTimeSelectListener { date, v ->
                        beginTime = "${TimeUtil.getStringByFormat(date, TimeUtil.dateFormatYMD)} 00:00:00"
                        endTime = "${TimeUtil.getStringByFormat(date, TimeUtil.dateFormatYMD)} 23:59:59"
                        L.e(date)
                        // Back to page 1 so the filtered result replaces the list instead of being
                        // appended.
                        idx = 1
                        initData()
                    }
                )
            }
        })
        refresh_layout.setEnableRefresh(true)
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                idx = 1
                initData()
            }
        })
        refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // No reset here: load-more requests the page idx currently points to.
                initData()
            }
        })
        // The adapter gets the value chooseTag holds at this moment. Later reassignments of
        // chooseTag do not reach it through this argument.
        adapter = WePayRpListAdapter(this,chooseTag)
        card_rcy.adapter = adapter
        card_rcy.layoutManager = LinearLayoutManager(this)
        card_rcy.itemAnimator = DefaultItemAnimator()
        card_rcy.addItemDecoration(
            LinDivider(
                this,
                0.5f,
                Constant.RECY_LINE_COLOR
            )
        )
        card_rcy.setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView, view: View, position: Int, id: Long) {
                // Opens the details screen for the record at the clicked position, identified by
                // its serialNumber.
                WePayRedPacketDetailsActivity.startRPDetails(this@WePayDetailActivity, adapter.getItem(position).serialNumber)
            }
        })

        val tab_movies = tablayout
        // Colors are read through the skin library, so they follow the active skin.
        tab_movies.setTabTextColors(SkinCompatResources.getColor(applicationContext, R.color.color_3), SkinCompatResources.getColor(applicationContext, R.color.color_1))
        tab_movies.setSelectedTabIndicatorColor(SkinCompatResources.getColor(applicationContext, R.color.color_11))
        // These tag strings become chooseTag in onTabSelected, so they must stay equal to INCOME
        // and PAY.
        tab_movies.addTab(tab_movies.newTab().setText("收到").setTag("INCREASE"))
        tab_movies.addTab(tab_movies.newTab().setText("支出").setTag("DECREASE"))

        tab_movies.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // The cast requires every tab to carry a String tag.
                chooseTag = tab.tag as String

                idx = 1
                // Reloads the list for the new direction and redraws the header from the bean
                // already held, with no new totals request.
                initData()
                changeUI()
            }
        })
        tab_movies.getTabAt(0) ?.select()
        getDetail()
    }

    /**
     * Fetches totals from a fixed start to the end of today, covering both directions at once, so
     * switching tabs only needs changeUI.
     */
    private fun getDetail() {
        val params = HashMap<String, String>()
        params["version"] = "3.0"
        params["walletId"] = Constants.walletId
        params["merchantId"] = Constants.merchantId
        params["startDateTime"] = "2018-08-01 00:00:00"
        val format = SimpleDateFormat("yyyy-MM-dd")
        // Combines today's date with 23:59:59 so the whole current day is included.
        params["endDateTime"] = "${format.format(Date())} 23:59:59"
        params["tradeType"] = "WEBOX_REDPACKET"
        RetrofitClient.getInstance().create(this, WepayApi::class.java)
            .tradeStatis(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .subscribe(
                Consumer<ResponseBean.TradeStatis> { tradeStatis ->
                    item_rp_head_img.setType(0)
                    // Loads the current user's avatar into the header together with the totals.
                    ImageLoaderUtils.display(this,item_rp_head_img,UserCache.getUser().faceurl)
                    bean = tradeStatis
                   // Draws the header for whichever tab is selected when the response arrives.
                   changeUI()
                }, FailedFlowable(this))
    }

    // Amounts are delivered in cents and shown in yuan
    private fun changeUI() {
        // When bean is not loaded yet or lacks the VO for this tab, the amount text is left
        // unchanged. The labels are still drawn using the previous num.
        if (chooseTag == INCOME) {
            if (::bean.isInitialized && bean.increaseTradeStatisVO != null){
            if (!TextUtils.isEmpty(bean.increaseTradeStatisVO.sumAmount)) {
                val df = DecimalFormat("0.00")
                // Example: sumAmount "12345" becomes 12345 / 100 = 123.45 and is shown as
                // "123.45"; division by 100 always terminates, so BigDecimal does not throw.
                item_rp_money_tv.text =
                        df.format(BigDecimal(bean.increaseTradeStatisVO.sumAmount).divide(BigDecimal(100)))
            } else item_rp_money_tv.text = "0.00"
            if (!TextUtils.isEmpty(bean.increaseTradeStatisVO.count)) {
                num = bean.increaseTradeStatisVO.count
            } else num = "0"
        }
            // Drawn even without bean, so the label reads "0" until getDetail finishes on first
            // use.
            item_rp_num_tv.text = "收到红包总数${num}个"
            item_rp_name_tv.text = "${UserCache.getUser().nickname}收到的红包"
        } else if (chooseTag == PAY) {
            // Same steps as the received branch, reading the sent-direction totals.
            if (::bean.isInitialized && bean.decreaseTradeStatisVO != null){
            if (!TextUtils.isEmpty(bean.decreaseTradeStatisVO.sumAmount)) {
                val df = DecimalFormat("0.00")
                item_rp_money_tv.text =
                        df.format(BigDecimal(bean.decreaseTradeStatisVO.sumAmount).divide(BigDecimal(100)))
            } else item_rp_money_tv.text = "0.00"
            if (!TextUtils.isEmpty(bean.decreaseTradeStatisVO.count)) {
                num = bean.decreaseTradeStatisVO.count
            } else num = "0"
        }
            item_rp_num_tv.text = "发出红包总数${num}个"
            item_rp_name_tv.text = "${UserCache.getUser().nickname}发出的红包"
        }
    }


}
