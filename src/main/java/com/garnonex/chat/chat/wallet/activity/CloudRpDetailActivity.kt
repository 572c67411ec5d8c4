/*
 * Shows the user's red packet history, with one tab for received packets and one for sent packets.
 * A date picker limits the list to one chosen day. Pull-to-refresh and load-more fetch pages in
 * turn. All of this works through shared fields: `chooseTag` picks the tab, `beginTime` and
 * `endTime` set the range, `idx` is a paging cursor, and `adapter` holds the rows. Picking a tab,
 * refreshing or choosing a date resets `idx` to 0 before calling `initData`, while load-more keeps
 * `idx` so the next page follows the last item. `adapter` is lateinit and is assigned in
 * `initView`, so `initData` must not run before `initView`.
 */
package com.garnonex.chat.chat.wallet.activity

import android.content.Context
import android.support.design.widget.TabLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.dhh.rxlife2.bindToLifecycle
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.PageSubscriber
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.utils.Constant
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.wallet.adapter.RpListAdapter
import com.garnonex.chat.chat.wallet.bean.RpListBean
import com.garnonex.chat.chat.widget.LinDivider
import com.garnonex.chat.chat.picker.widget.listener.OnTimeSelectListener
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.visible
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.pelvirex.base.utils.L
import com.pelvirex.base.utils.TimeUtil
import kotlinx.android.synthetic.main.activity_cloud_rp_detail.*
import org.jetbrains.anko.startActivity
import skin.support.content.res.SkinCompatResources

class CloudRpDetailActivity : CommonBaseActivity() {

    companion object {
        /**
         * These are the tag values stored on the two tabs. Only `PAY` is compared explicitly, so
         * any other value of `chooseTag` is treated as income.
         */
        const val INCOME = "income"//收入
        const val PAY = "pay"//发红包

        @JvmStatic
        fun start(context: Context) {
            context.startActivity<CloudRpDetailActivity>()
        }
    }


    override fun initData() {
        // The action string is what decides whether sent or opened packets are queried.
        val action = if (chooseTag == PAY) "mypacketsend" else "mypacketopen"
        adapter.setRpTag(chooseTag)
        // `beginTime` and `endTime` stay 0 until a date is picked. An `idx` of 0 requests the
        // first page; any other value is the `idx` of the last row already loaded.
        var map = createMap("action" to action, "beginTime" to beginTime, "endTime" to endTime, "idx" to idx)
        Api.getDefault().rpList(map)
                .compose(RxHelper.LResults())
                .bindToLifecycle(this)
                .doOnComplete {
                    // Ends both the refresh and the load-more indicators whichever gesture started
                    // the request, so neither spinner is left running.
                    refresh_layout.finishRefresh()
                    refresh_layout.finishLoadMore()
                }
                .doOnError {
                    //接口失败后
                    refresh_layout.finishRefresh(false)
                    // Passing false marks the refresh or load as failed rather than successful.
                    refresh_layout.finishLoadMore(false)
                }
                .subscribe(object : PageSubscriber<RpListBean>() {
                    override fun _onNext(result: List<RpListBean>?) {
                        if (result != null&&result.isNotEmpty()) {
                            visible(rp_head_con, true)
                            // Only the first page clears the old rows and fills the header, and
                            // the header is filled from the first record alone.
                            if (idx == 0) {
                                adapter.clearData()
                                inithead(result.first())
                            }
                            adapter.addDataEnd(result)
                            // Moves the cursor to the last record's `idx`, so the next load-more
                            // continues after it.
                            idx = result.last().idx
                            // A page with fewer than 20 rows counts as the last one: 12 rows
                            // disables load-more. A full page of 20 leaves load-more on, and if
                            // the next page comes back empty, the final else branch stops it.
                            if (result.size < 20) {
                                refresh_layout.finishLoadMoreWithNoMoreData()
                            }
                        } else if (idx == 0) {
                            adapter.clearData()
                            visible(rp_head_con, false)
                            showErrorToast("暂无红包记录")
                        } else {
                            // An empty later page leaves the rows already shown and only stops
                            // load-more.
                            refresh_layout.finishLoadMoreWithNoMoreData()
                        }
                    }
                })
    }

    override fun initView() {
        toolbar.showback()
        toolbar.title = "红包明细"
        toolbar.setRightButtonBg(R.drawable.ico_rp_time_picker)
        toolbar.setRightButtOnClickLinster(View.OnClickListener {
            DialogUtils.showDatePicker(mContext, OnTimeSelectListener { date, v ->
                beginTime = TimeUtil.getFirstTimeOfDay(date) / 1000
                // The chosen day's start and end are divided by 1000 before being stored as the
                // query range.
                endTime = TimeUtil.getLastTimeOfDay(date) / 1000
                L.e(date)
                // Resets the cursor so the new range is loaded from its first page.
                idx = 0
                initData()
            })
        })

        refresh_layout.setEnableRefresh(true)
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(p0: RefreshLayout) {
                idx = 0
                initData()
            }
        })
        refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(p0: RefreshLayout) {
                // Does not reset `idx`, so the request continues from the last loaded row.
                initData()
            }
        })

        // `initData` reads this field; the adapter is rebuilt every time `initView` runs.
        adapter = RpListAdapter(this, chooseTag)
        card_rcy.adapter = adapter
        card_rcy.layoutManager = LinearLayoutManager(this)
        card_rcy.itemAnimator = DefaultItemAnimator()
        card_rcy.addItemDecoration(LinDivider(this, 0.5f, Constant.RECY_LINE_COLOR))
        card_rcy.setOnItemClickListener { parent, view, position, id ->
            val model = adapter.getItem(position) as RpListBean
            // The clicked row's `packetid` opens that packet's details.
            RedPacketDetailsActivity.startRPDetails(this, model.packetid)
        }
        tablayout.setTabTextColors(SkinCompatResources.getColor(applicationContext, R.color.color_3),
                SkinCompatResources.getColor(applicationContext, R.color.color_1))
        tablayout.setSelectedTabIndicatorColor(SkinCompatResources.getColor(applicationContext, R.color.color_11))
        tablayout.addTab(tablayout.newTab().setText("收到").setTag(INCOME))
        tablayout.addTab(tablayout.newTab().setText("支出").setTag(PAY))
        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Takes the type from the tag set in `addTab` below and restarts paging for it.
                chooseTag = tab.tag as String
                idx = 0
                initData()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })
        // Selects the received tab, which matches the initial `INCOME` value of `chooseTag`.
        tablayout.getTabAt(0)?.select()//默认收到
    }

    /**
     * Fills the header from the cached user's avatar and nickname. The label (sent or received)
     * follows `chooseTag`, and the amount and count come from the record passed in.
     */
    private fun inithead(model: RpListBean) {
        val posi = if (chooseTag == PAY) "发送的" else "收到的"
        item_rp_head_img.type = 0
        ImageLoaderUtils.display(mContext, item_rp_head_img, UserCache.getUser().faceurl)
        item_rp_name_tv.text = "${UserCache.getUser().nickname}${posi}红包"
        item_rp_money_tv.text = model.money.toString()
        item_rp_num_tv.text = "${posi} 红包数${model.num}个"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_cloud_rp_detail
    }

    /**
     * The paging cursor: 0 means start from the first page, and after each non-empty page it holds
     * the last row's `idx`.
     */
    var idx = 0
    var beginTime: Long = 0L
    var endTime: Long = 0
    lateinit var adapter: RpListAdapter

    var chooseTag = INCOME

}
