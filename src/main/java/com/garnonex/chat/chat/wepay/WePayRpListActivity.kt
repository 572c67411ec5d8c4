/*
 * Shows a paged list of red-packet trade records for the current wallet, split into a received tab
 * and a sent tab, under a header that totals the amount and count for the chosen direction.
 * initView wires up the tabs, the date picker and pull-to-refresh / load-more. Each of these
 * resets or advances pageIndex and calls initData, which asks for one 20-record page and either
 * replaces or extends the shared list. getDetail fetches the totals into bean, and changeUI draws
 * the half of bean that matches chooseTag. Both the totals callback and a tab change call
 * changeUI, so whichever finishes last draws the header.
 */
package com.garnonex.chat.chat.wepay

import android.content.Context
import android.support.design.widget.TabLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.dhh.rxlife2.bindToLifecycle
import com.garnonex.chat.R
import com.garnonex.chat.api.RetrofitClient
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.utils.Constant
import com.garnonex.chat.chat.utils.FailedFlowable
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.widget.LinDivider
import com.garnonex.chat.kotlion.visible
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.wepay.constant.Constants
import com.garnonex.chat.wepay.net.api.WepayApi
import com.garnonex.chat.wepay.net.bean.ResponseBean
import com.garnonex.chat.wepay.ui.view.adapter.TransactionAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

import com.pelvirex.base.utils.L
import com.pelvirex.base.utils.TimeUtil
import com.garnonex.chat.chat.picker.widget.listener.OnTimeSelectListener
import com.garnonex.chat.chat.utils.DialogUtils

import kotlinx.android.synthetic.main.activity_cloud_rp_detail.*

import org.jetbrains.anko.startActivity

import skin.support.content.res.SkinCompatResources

class WePayRpListActivity : CommonBaseActivity() {
    var pageIndex = 0 // 页码
    /**
     * Seconds since the epoch. While it is 0, no date has been picked, and initData sends its
     * default range instead.
     */
    var beginTime: Long = 0
    var endTime: Long = 0
    /**
     * Holds PAY or INCOME. initData sends it as the direction parameter, and changeUI uses it to
     * pick which totals to show.
     */
    var chooseTag = INCOME
    /**
     * Count text shown in the header, rebuilt by changeUI on every call.
     */
    var num = "0"
    lateinit var adapter: TransactionAdapter
    /**
     * The same list object is handed to the adapter in initView and collects records across pages
     * until a first-page load clears it.
     */
    private var mData: ArrayList<ResponseBean.Transaction> = ArrayList()
    /**
     * Set only in the getDetail callback, which is why changeUI checks isInitialized before
     * reading it.
     */
    lateinit var bean: ResponseBean.TradeStatis
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity<WePayRpListActivity>()
        }

        /**
         * These values are sent as the direction parameter and also stored as the tab tags.
         */
        const val PAY = "DECREASE"
        const val INCOME = "INCREASE"
    }

    override fun setLayoutId(): Int = R.layout.activity_cloud_rp_detail
    override fun initData() {
        val data = HashMap<String, String>()
        data["version"] = "3.0"
        data["requestId"] = ""
        data["walletId"] = Constants.walletId
        data["merchantId"] = Constants.merchantId
        data["pageSize"] = "20"
        // Date takes milliseconds, so the stored seconds are multiplied by 1000 before formatting.
        data["startDateTime"] = if (beginTime > 0) SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(beginTime * 1000)) else "2018-08-01 00:00:00"
        // Without a picked date, runs to the last second of the current local day, so records made today are included.
        data["endDateTime"] = if (endTime > 0) SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(endTime * 1000)) else SimpleDateFormat("yyyy-MM-dd").format(Date()) + " 23:59:59"
        // pageIndex counts from zero and is sent as text.
        data["pageIndex"] = "" + pageIndex
        data["tradeType"] = "WEBOX_REDPACKET"
        data["direction"] = chooseTag
        data["tradeSubType"] = ""
        val api = RetrofitClient.getInstance().create(this, WepayApi::class.java)
        showLoading(this)
        api.tradeRecordQuery(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(this)
                .doOnComplete {
                    refresh_layout.finishRefresh()
                    refresh_layout.finishLoadMore()
                }.doOnError {
                    refresh_layout.finishRefresh(false)
                    refresh_layout.finishLoadMore(false)
                }.subscribe(Consumer {
                    hideLoadingDialog()

                    if (it.records != null && it.records.size > 0) {

                        rp_head_con.visible(true)
                        // On the first page, old rows are dropped before appending, so a new tab
                        // or a new day replaces the list instead of extending it.
                        if (pageIndex == 0) {
                            mData.clear()
                            adapter.notifyDataSetChanged()
                        }
                        mData.addAll(it.records)
                        adapter.data = mData
                        adapter.setType(5)
                        adapter.notifyDataSetChanged()
                        // Advances only when rows came back. For example, after page 0 returns 20
                        // rows, pageIndex becomes 1 and the next load-more asks for page 1.
                        pageIndex++
                        if (it.records.size < 20) {
                            refresh_layout.finishLoadMoreWithNoMoreData()
                        }

                    } else if (pageIndex > 0) {
                        refresh_layout.finishLoadMoreWithNoMoreData()
                    } else {
                        // An empty first page clears the list, hides the header and shows a toast.
                        mData.clear()
                        adapter.notifyDataSetChanged()
                        rp_head_con.visible(false)
                        showErrorToast("暂无红包记录")
                    }
                }, FailedFlowable(this))

    }

    override fun initView() {
        toolbar.showback()
        toolbar.setTitle("红包明细")
        toolbar.setRightButtonBg(R.drawable.ico_rp_time_picker)
        toolbar.setRightButtOnClickLinster(View.OnClickListener {
            // A picked date narrows the query to that whole day, from its first to its last moment
            // converted to seconds, and restarts at page 0.
            DialogUtils.showDatePicker(mContext, OnTimeSelectListener { date, v ->
                beginTime = TimeUtil.getFirstTimeOfDay(date) / 1000
                endTime = TimeUtil.getLastTimeOfDay(date) / 1000
                L.e(date)
                pageIndex = 0
                initData()
            })
        })
        refresh_layout.setEnableRefresh(true)
        // Refresh restarts at page 0. Load-more keeps pageIndex, which the last successful load
        // already advanced.
        refresh_layout.setOnRefreshListener { pageIndex = 0; initData() }
        refresh_layout.setOnLoadMoreListener { initData() }
        // The adapter gets mData itself, so later changes to mData reach it before each
        // notifyDataSetChanged.
        adapter = TransactionAdapter(this, mData)
        card_rcy.adapter = adapter
        card_rcy.layoutManager = LinearLayoutManager(this)
        card_rcy.itemAnimator = DefaultItemAnimator()
        card_rcy.addItemDecoration(LinDivider(this, 0.5F, Constant.RECY_LINE_COLOR))

        tablayout.setTabTextColors(SkinCompatResources.getColor(applicationContext, R.color.color_3), SkinCompatResources.getColor(applicationContext, R.color.color_1))
        tablayout.setSelectedTabIndicatorColor(SkinCompatResources.getColor(applicationContext, R.color.color_11))
        // The tag carries the direction value that onTabSelected casts back to a String.
        tablayout.addTab(tablayout.newTab().setText("收到").setTag(INCOME))
        tablayout.addTab(tablayout.newTab().setText("支出").setTag(PAY))

        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            // Keeps the current date range, restarts at page 0 and redraws the header from the
            // cached totals.
            override fun onTabSelected(tab: TabLayout.Tab) {
                chooseTag = tab.tag as String
                pageIndex = 0
                initData()
                changeUI()
            }

        })
        tablayout.getTabAt(0)?.select()

        getDetail()
    }

    /**
     * The totals use the fixed default range and ignore beginTime and endTime. The header
     * therefore keeps whole-range totals even after a day is picked.
     */
    private fun getDetail() {
        val data = HashMap<String, String>()
        data["version"] = "3.0"
        data["walletId"] = Constants.walletId
        data["merchantId"] = Constants.merchantId
        data["startDateTime"] = "2018-08-01 00:00:00"
        data["endDateTime"] = SimpleDateFormat("yyyy-MM-dd").format(Date()) + " 23:59:59"
        data["tradeType"] = "WEBOX_REDPACKET"
        RetrofitClient.getInstance().create(applicationContext, WepayApi::class.java)
                .tradeStatis(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(this)
                .subscribe(Consumer { bean ->
                    if (chooseTag == PAY) {

                    } else {

                    }
                    item_rp_head_img.setType(0)
                    // Shows the current user's avatar in the header.
                    ImageLoaderUtils.display(this, item_rp_head_img, UserCache.getUser().faceurl)
                    // Stored before changeUI runs, because changeUI returns early while bean is
                    // unset.
                    this.bean = bean
                    changeUI()
                }, FailedFlowable(this))
    }

    /**
     * Fills the header's amount, count and title for whichever direction chooseTag names. Any
     * other tag value leaves the header unchanged.
     */
    private fun changeUI() {
        // 统计数据尚未返回
        if (!this::bean.isInitialized) return

        if (chooseTag == INCOME) {
            if (bean?.increaseTradeStatisVO != null) {
                if (!TextUtils.isEmpty(bean.increaseTradeStatisVO.sumAmount))
                    // sumAmount is in hundredths, so it is divided by 100 and shown with two
                    // decimals. For example, "12345" becomes 123.45.
                    item_rp_money_tv.text = DecimalFormat("0.00").format(BigDecimal(bean.increaseTradeStatisVO.sumAmount).divide(BigDecimal(100)))
                else
                    item_rp_money_tv.text = "0.00"
                // An empty count shows as 0. If the block itself is missing, amount and count
                // show as zero.
                num = if (TextUtils.isEmpty(bean.increaseTradeStatisVO.count)) "0" else bean.increaseTradeStatisVO.count
            } else {
                item_rp_money_tv.text = "0.00"
                num = "0"
            }
            item_rp_num_tv.text = "收到红包总数" + num + "个"
            item_rp_name_tv.text = UserCache.getUser().nickname + "收到的红包"
        } else if (chooseTag == PAY) {
            // Mirrors the INCOME branch, reading the decrease block and using the sent-side
            // labels.
            if (bean?.decreaseTradeStatisVO != null) {
                if (!TextUtils.isEmpty(bean.decreaseTradeStatisVO.sumAmount))
                    item_rp_money_tv.text = DecimalFormat("0.00").format(BigDecimal(bean.decreaseTradeStatisVO.sumAmount).divide(BigDecimal(100)))
                else
                    item_rp_money_tv.text = "0.00"
                num = if (TextUtils.isEmpty(bean.decreaseTradeStatisVO.count)) "0" else bean.decreaseTradeStatisVO.count
            } else {
                item_rp_money_tv.text = "0.00"
                num = "0"
            }
            item_rp_num_tv.text = "发出红包总数" + num + "个"
            item_rp_name_tv.text = UserCache.getUser().nickname + "发出的红包"
        }
    }
}
