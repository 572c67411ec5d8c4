/*
 * Shows a paged list of wallet transactions fetched with the "mymoneydetail" action. The list can
 * be filtered to one day picked from a date dialog. The idx field acts as a paging cursor. Refresh
 * and a newly picked date reset it to 0, so the next response replaces the list. Load-more keeps
 * it, so new rows are appended. beginTime, endTime and idx are shared state that initData reads on
 * each call, so callers set them before calling it. Tapping a row opens CloudMoneyDetailActivity
 * with that row's bean.
 */
package com.garnonex.chat.chat.wallet.activity

import android.content.Context
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.dhh.rxlife2.bindToLifecycle
import com.youzan.titan.QuickAdapter
import com.youzan.titan.holder.AutoViewHolder
import com.youzan.titan.internal.ItemClickSupport
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.PageSubscriber
import com.garnonex.chat.chat.utils.Constant
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.wallet.bean.MoneyListBean
import com.garnonex.chat.chat.widget.LinDivider
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.toColor
import com.garnonex.chat.kotlion.visible
import com.garnonex.chat.ktbase.CommonBaseActivity

import java.util.Date

import com.pelvirex.base.utils.L
import com.pelvirex.base.utils.TimeUtil
import com.garnonex.chat.chat.picker.widget.listener.OnTimeSelectListener
import com.garnonex.chat.chat.utils.DialogUtils

import kotlinx.android.synthetic.main.activity_cloud_money_list.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class CloudMoneyActivity : CommonBaseActivity() {
    /**
     * Paging cursor sent with each request. A value of 0 means the first page; otherwise it holds
     * the idx of the last item received.
     */
    var idx = 0
    /**
     * Day bounds sent with every request. Both start at 0 and only the date picker changes them.
     */
    var beginTime = 0L
    var endTime = 0L
    /**
     * Row binder. The amount's sign and colour come from type: type -1 shows the plain amount in
     * color_2, type 4 shows "-amount" in color_27, and type 3 shows "+amount" in color_28.
     */
    var adapter = object : QuickAdapter<MoneyListBean>(R.layout.item_money_list) {
        override fun bindView(holder: AutoViewHolder?, position: Int, model: MoneyListBean?) {
            holder?.getTextView(R.id.item_money_user_name_tv)?.text = model?.remark
            holder?.getTextView(R.id.item_money_user_time_tv)?.text = model?.createdate
            model?.run {
                if (type < 0) {
                    //交易失败
                    holder?.getTextView(R.id.item_money_user_money_tv)?.text = amount.toString()
                    holder?.getTextView(R.id.item_money_user_money_tv)?.textColor = R.color.color_2.toColor(mContext)
                    holder?.getTextView(R.id.item_money_user_money_tv)?.visible()
                } else if (type % 2 == 0) { //账单偶数则为支出 奇数则为收入
                    holder?.getTextView(R.id.item_money_user_money_tv)?.text = "-" + amount
                    holder?.getTextView(R.id.item_money_user_money_tv)?.textColor = R.color.color_27.toColor(mContext)
                    holder?.getTextView(R.id.item_money_user_money_tv)?.visible()
                } else {
                    holder?.getTextView(R.id.item_money_user_money_tv)?.text = "+" + amount
                    holder?.getTextView(R.id.item_money_user_money_tv)?.textColor = R.color.color_28.toColor(mContext)
                    holder?.getTextView(R.id.item_money_user_money_tv)?.visible()
                }
            }
            // The balance line is written only when change_after is non-null and non-empty;
            // otherwise the view keeps whatever text it already had.
            if (model?.change_after?.isEmpty() == false) {
                holder?.getTextView(R.id.des)?.text = "余额:" + model?.change_after + "元"
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity<CloudMoneyActivity>()
        }
    }

    override fun initData() {

        // Builds the query from the current field values and stops both the refresh and load-more
        // indicators on completion or error. The received page is handed to _onNext.
        Api.getDefault()
                .moneyList(createMap("action" to "mymoneydetail", "beginTime" to beginTime, "endTime" to endTime, "idx" to idx))
                .compose(RxHelper.LResults())
                .bindToLifecycle(this)
                .doOnComplete {
                    refresh_layout.finishRefresh()
                    refresh_layout.finishLoadMore()
                }.doOnError {
                    refresh_layout.finishRefresh()
                    refresh_layout.finishLoadMore()
                }
                .subscribe(object : PageSubscriber<MoneyListBean>() {
                    override fun _onNext(result: MutableList<MoneyListBean>) {
                        if (result!!.isNotEmpty()) {
                            // a request from the first page replaces the current list
                            if (idx == 0) {
                                adapter.clearData()
                            }
                            adapter.addDataEnd(result)
                            // Moves the cursor to the last row's idx so the next load-more
                            // continues after it.
                            idx = result!!.last().idx
                            // A page with fewer than 20 rows is treated as the last one; for
                            // example, 12 rows turns off further load-more.
                            if (result.size < 20) {
                                refresh_layout.finishLoadMoreWithNoMoreData()
                            }
                        } else {
                            // An empty first page clears the list and shows a toast, while an
                            // empty later page only ends paging.
                            if (idx == 0) {
                                adapter.clearData()
                                showErrorToast("暂无零钱明细")
                            } else {
                                refresh_layout.finishLoadMoreWithNoMoreData()
                            }
                        }
                    }
                })


    }

    override fun initView() {
        toolbar.run {
            showback()
            setTitle("零钱明细")
            setRightButtonBg(R.drawable.ico_rp_time_picker)
            setRightButtOnClickLinster(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    DialogUtils.showDatePicker(mContext, object : OnTimeSelectListener {
                        override fun onTimeSelected(date: Date?, v: View) {
                            // The picked day is turned into its first and last times, each divided
                            // by 1000. The cursor is then reset so the filtered result replaces
                            // the list.
                            beginTime = TimeUtil.getFirstTimeOfDay(date) / 1000
                            endTime = TimeUtil.getLastTimeOfDay(date) / 1000
                            L.e(date)
                            idx = 0
                            initData()
                        }
                    })
                }
            })
        }
        refresh_layout.apply {
            setEnableRefresh(true)
            setOnRefreshListener {
                // Pull-to-refresh restarts from the first page, whereas load-more below keeps idx
                // in order to fetch the next page.
                idx = 0
                initData()
            }
            setOnLoadMoreListener {
                initData()
            }
        }
        card_rcy.run {
            adapter = this@CloudMoneyActivity.adapter
            layoutManager = LinearLayoutManager(this@CloudMoneyActivity)
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(
                    LinDivider(
                            this@CloudMoneyActivity,
                            0.5f,
                            Constant.RECY_LINE_COLOR
                    )
            )
            setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
                override fun onItemClick(recyclerView: RecyclerView, view: View, position: Int, id: Long) {
                    // Passes the tapped bean to the detail screen; if getItem returns null, the !!
                    // throws here.
                    CloudMoneyDetailActivity.start(this@CloudMoneyActivity, this@CloudMoneyActivity.adapter.getItem(position)!!)
                }
            })
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_cloud_money_list


}
