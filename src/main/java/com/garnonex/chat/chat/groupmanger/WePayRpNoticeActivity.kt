/*
 * Shows a group's unclaimed packets, lets the user pick some or all, and claims the picked ones in
 * one request. initData reads the group id from the intent, attaches the adapter and calls
 * refreshData, which replaces the adapter rows, the selection and rplist with the server result.
 * The right toolbar button joins the selected ids with commas and passes them to operation. On a
 * code 200 reply, operation empties the list and loads it again. The right button label follows
 * the selection count throughout.
 */
package com.garnonex.chat.chat.groupmanger

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.dhh.rxlife2.bindToLifecycle
import com.hss01248.dialog.interfaces.MyDialogListener
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.youzan.titan.TitanRecyclerView
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.api.lister.PageSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.groupmanger.adapter.RpNoticeAdapter
import com.garnonex.chat.chat.groupmanger.bean.RpNoticeItemBean
import com.garnonex.chat.chat.login.bean.RegisterBean
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.widget.skin.SkinSmartRefreshLayout
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.wepay.constant.Constants
import org.jetbrains.anko.startActivity
import skin.support.content.res.SkinCompatResources

class WePayRpNoticeActivity : CommonBaseActivity() {

    /**
     * data is only handed to the adapter's constructor and rows then change through adapter
     * methods, while rplist keeps its own copy of the last loaded rows for the select-all button.
     */
    var data: MutableList<RpNoticeItemBean> = ArrayList()
    var rplist: MutableList<RpNoticeItemBean> = ArrayList()
    /**
     * Set in initData from the GROUPID extra and read by refreshData and operation, so neither
     * request may run before initData.
     */
    lateinit var groupid: String

    lateinit var adapter: RpNoticeAdapter

    override fun initView() {

        toolbar.showback().setTitle("一键领取微包")
        toolbar.setRightButtonIcon(R.string.im_ok)

        findViewById<SkinSmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(true)
        findViewById<SkinSmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        findViewById<SkinSmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            refreshData()
        }


        findViewById<TitanRecyclerView>(R.id.card_rcy).layoutManager = LinearLayoutManager(this)

        // After each toggle the label is rebuilt from the adapter's selection, e.g. three selected
        // rows give "确定(3)" and none gives plain "确定".
        findViewById<TitanRecyclerView>(R.id.card_rcy).setOnItemClickListener { recyclerView, childView, position, id ->
            adapter.selectPosition(position)
            if (adapter.getMultiSelectItems().isEmpty()) {
                toolbar.rightButton.text = "确定"
            } else {
                toolbar.rightButton.text = "确定(${adapter.getMultiSelectItems().size})"
                toolbar.rightButton.setTextColor(
                    SkinCompatResources.getColor(
                        applicationContext,
                        R.color.color_6
                    )
                )
            }
        }

        toolbar.setRightButtOnClickLinster(View.OnClickListener {
            if (adapter.getMultiSelectItems().isEmpty()) {
                showErrorToast("请先选择微包")
                return@OnClickListener
            }
            // Large selections need a confirmation before grabbing
            if (adapter.getMultiSelectItems().size > 50){
                // Only onFirst claims, so closing with the second choice keeps the selection
                // untouched; 51 selected rows open this dialog, while exactly 50 claim at once.
                DialogUtils.singleChooseShow("友情提示","红包数量过多，等待时间可能过长，请以最终到账红包为准",object : MyDialogListener() {
                    override fun onFirst() {
                        operation(adapter.getMultiSelectItems().map { it.id }.joinToString(","))
                    }
                    override fun onSecond() {}
                })
            }else{
                operation(adapter.getMultiSelectItems().map { it.id }.joinToString(","))
            }
        })
        findViewById<QMUIRoundButton>(R.id.all_in_fab).setOnClickListener {
            // With 10 rows and 7 selected, the sizes differ, so every row in rplist is selected
            // and the label becomes "确定(10)"; pressing again with all 10 selected clears the
            // selection.
            if (adapter.getMultiSelectItems().size != adapter.data.size) {
                adapter.chooseAllItems(rplist)
                toolbar.rightButton.text = "确定(${adapter.getMultiSelectItems().size})"
                toolbar.rightButton.setTextColor(
                    SkinCompatResources.getColor(
                        applicationContext,
                        R.color.color_6
                    )
                )
            } else {
                adapter.clearMultiSelectItems()
                toolbar.rightButton.text = "确定"
            }
        }
    }

    override fun initData() {
        groupid = intent.getStringExtra(GROUPID)
        adapter = RpNoticeAdapter(data, this, false)
        findViewById<TitanRecyclerView>(R.id.card_rcy).adapter = adapter
        refreshData()
    }

    /**
     * The refresh indicator is stopped on both completion and error, so a failed load does not
     * leave the pull-to-refresh spinning.
     */
    private fun refreshData() {
        Api.getDefault().wepaynotreceived(
            createMap(
                "action" to "notreceived",
                "groupid" to groupid,
                "merchantId" to Constants.merchantId
            )
        )
            .bindToLifecycle(this)
            .doOnComplete { findViewById<SkinSmartRefreshLayout>(R.id.refresh_layout).finishRefresh() }
            .doOnError { findViewById<SkinSmartRefreshLayout>(R.id.refresh_layout).finishRefresh() }
            .compose(RxHelper.LResults<RpNoticeItemBean>())
            .subscribe(object :
                PageSubscriber<RpNoticeItemBean>() {
                override fun _onNext(result: List<RpNoticeItemBean>?) {
                    // A null result leaves the previous rows and selection in place and only shows
                    // a toast.
                    if (result != null) {
                        rplist.clear()
                        adapter.clearData()
                        // The selection is cleared together with the rows so it never refers to
                        // rows that are no longer shown.
                        adapter.clearMultiSelectItems()
                        adapter.addDataEnd(result)
                        rplist.addAll(result)
                    } else {
                        showErrorToast("暂无未领取微包")
                    }
                }
            })
    }

    override fun setLayoutId() = R.layout.im_rp_notice_activity

    /**
     * enveId is the comma-joined selection, e.g. ids 12, 15 and 20 arrive as "12,15,20", and the
     * nickname comes from the cached user.
     */
    private fun operation(enveId: String) {
        val user: RegisterBean = UserCache.getUser()
        Api.getDefault().wepay(
            createMap(
                "action" to "groupgrab",
                "groupid" to groupid,
                "nickName" to user.nickname,
                "merchantId" to Constants.merchantId,
                "walletId" to Constants.walletId,
                "envelopeId" to enveId
            )
        )
            .bindToLifecycle(this)
            .compose(RxHelper.applySchedulers())
            .subscribe(object :
                BaseSubscriber<SimpleRes>() {
                override fun _onNext(result: SimpleRes?) {
                    // Only code 200 counts as success; any other reply keeps the list and
                    // selection so the user can retry, and shows the server message only when one
                    // is present.
                    if (result != null && result.code == 200) {
                        rplist.clear()
                        adapter.clearData()
                        adapter.clearMultiSelectItems()
                        toolbar.rightButton.text = "确定"
                        showPostToast(result.message)
                        // The grabbed rows and the selection are dropped here, since a reload with
                        // nothing left arrives as an error, not as rows.
                        refreshData()
                    } else {
                        result?.message?.let {
                            showErrorToast(it)
                        }
                    }
                }
            })
    }

    companion object {

        const val GROUPID = "groupid"

        /**
         * Passes the group id under GROUPID, the same key initData reads back, so callers need not
         * know the extra's name.
         */
        @JvmStatic
        fun start(context: Context, groupid: String) {
            context.startActivity<WePayRpNoticeActivity>(
                GROUPID to groupid
            )
        }
    }
}
