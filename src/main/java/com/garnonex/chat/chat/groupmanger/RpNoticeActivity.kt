/*
 * Lists the red packets in one group that the user has not yet received, lets the user pick some
 * or all of them, and sends the picked ids in one grab request. refreshData loads the rows into
 * the adapter and into rplist together. operation sends the selection, and on success clears both
 * and reloads. The toolbar's right button shows the current selection count, and the listeners set
 * in initView touch the adapter only when they fire.
 */
package com.garnonex.chat.chat.groupmanger

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.dhh.rxlife2.bindToLifecycle
import com.hss01248.dialog.interfaces.MyDialogListener
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.api.lister.PageSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.groupmanger.adapter.RpNoticeAdapter
import com.garnonex.chat.chat.groupmanger.bean.RpNoticeItemBean
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.utils.Constant
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.ktbase.CommonBaseActivity
import kotlinx.android.synthetic.main.im_rp_notice_activity.*
import org.jetbrains.anko.internals.AnkoInternals
import skin.support.content.res.SkinCompatResources

class RpNoticeActivity : CommonBaseActivity() {
    companion object {
        const val GROUPID = "groupid"

        @JvmStatic
        fun start(context: Context, groupid:String) {
            // The group id travels as an extra under GROUPID and is read back in initData.
            AnkoInternals.internalStartActivity(context, RpNoticeActivity::class.java, arrayOf(Pair(GROUPID, groupid)))
        }
    }
    lateinit var adapter: RpNoticeAdapter
    var data: MutableList<RpNoticeItemBean> = arrayListOf()
    /**
     * Mirrors the rows last loaded into the adapter, so that select-all can pass the full loaded
     * set back to it.
     */
    var rplist:MutableList<RpNoticeItemBean> = arrayListOf()
    lateinit var groupid : String
    override fun setLayoutId(): Int {
        return R.layout.im_rp_notice_activity
    }

    override fun initView() {
        toolbar.showback().setTitle("一键领取红包")
        toolbar.setRightButtonIcon(R.string.im_ok)
        // Pull-to-refresh reloads the whole list. Load-more stays off because each load replaces
        // every row rather than appending a page.
        refresh_layout.setEnableRefresh(true)
        refresh_layout.setEnableLoadMore(false)
        refresh_layout.setOnRefreshListener {
            refreshData()
        }
        card_rcy.layoutManager = LinearLayoutManager(this)
        card_rcy.setOnItemClickListener { recyclerView, view, i, l ->
            adapter.selectPosition(i);
            if (!adapter.getMultiSelectItems().isEmpty()) {
                toolbar.rightButton.text = "确定(${adapter.getMultiSelectItems().size})"
                toolbar.rightButton.setTextColor(SkinCompatResources.getColor(applicationContext,R.color.color_6))
            }else{
                toolbar.rightButton.text = "确定"
            }

        }
        toolbar.setRightButtOnClickLinster(View.OnClickListener {
            // With nothing selected, only a toast appears and no request is sent.
            if (adapter.getMultiSelectItems().isEmpty()){
                showErrorToast("请先选择红包")
                return@OnClickListener
            }
            // Large batches ask for confirmation before grabbing
            if (adapter.getMultiSelectItems().size > 50){
                  // Applies from 51 selected rows upward. Only the first dialog choice sends the
                  // request, and the second does nothing, so backing out leaves the selection
                  // untouched.
                  DialogUtils.singleChooseShow("友情提示","红包数量过多，等待时间可能过长，请以最终到账红包为准",object :MyDialogListener(){
                      override fun onFirst() {
                          operation(adapter.getMultiSelectItems().map { it.id }.joinToString(","))
                      }

                      override fun onSecond() {

                      }

                  })
            }else{
                // Ids are joined with commas, so rows with ids 7 and 9 are sent as "7,9".
                operation(adapter.getMultiSelectItems().map { it.id }.joinToString(","))
            }

        })
        all_in_fab.setOnClickListener{
            // If the selection is smaller than the adapter's rows, every row in rplist is
            // selected. Otherwise all rows are already picked, so the tap clears the selection
            // instead.
            if (adapter.getMultiSelectItems().size != adapter.data.size) {
                adapter.chooseAllItems(rplist)
                toolbar.rightButton.text = "确定(${adapter.getMultiSelectItems().size})";
                toolbar.rightButton.setTextColor(SkinCompatResources.getColor(applicationContext,R.color.color_6))
            } else {
                adapter.clearMultiSelectItems()
                toolbar.rightButton.text = "确定";
            }

        }
    }

    override fun initData() {
      // groupid is lateinit, so it must be assigned here before refreshData builds its request.
      groupid =  intent.getStringExtra(GROUPID)
        adapter = RpNoticeAdapter(data,this,false)
        card_rcy.adapter = adapter
        refreshData()
    }

    /**
     * Loads the packets not yet received for groupid. finishRefresh runs on both completion and
     * error, so the refresh indicator stops either way.
     */
    private fun refreshData() {
        Api.getDefault()
                .notreceived(createMap("action" to "notreceived",
                        "groupid" to groupid,
                        "partnerId" to Constant.JRMF_KEY,
                        "custUid" to UserCache.getUser().userid,
                        "thirdToken" to UserCache.getUser().thirdtoken))
                .bindToLifecycle(this)
                .doOnComplete { refresh_layout.finishRefresh() }
                .doOnError { refresh_layout.finishRefresh() }
                .compose(RxHelper.LResults())
                .subscribe(object :PageSubscriber<RpNoticeItemBean>(){
                    override fun _onNext(result: MutableList<RpNoticeItemBean>?) {
                        // A non-null result replaces the adapter rows, drops any selection and
                        // resets rplist, keeping the three in step. A null result only shows a
                        // toast and leaves the current rows as they are.
                        if (result != null) {
                            rplist.clear()
                            adapter.clearData()
                            adapter.clearMultiSelectItems()
                            adapter.addDataEnd(result)
                            rplist.addAll(result)

                        }else{
                            showErrorToast("暂无未领取红包")
                        }
                    }

                })
    }

    /**
     * Sends the comma-joined ids from the toolbar button or the large-batch dialog as envelopeId
     * for the current group.
     */
    fun operation(envelopeId: String){
        Api.getDefault()
                .groupgrab(createMap("action" to "groupgrab",
                        "groupid" to groupid,
                        "partnerId" to Constant.JRMF_KEY,
                        "custUid" to UserCache.getUser().userid,
                        "thirdToken" to UserCache.getUser().thirdtoken,
                        "envelopeId" to envelopeId))
                .bindToLifecycle(this)
                .compose(RxHelper.applySchedulers())
                .subscribe(object :BaseSubscriber<SimpleRes>(){
                    override fun _onNext(result: SimpleRes?) {
                          // Only code 200 counts as success; the grabbed rows and the selection
                          // are dropped, the list is reloaded and the button label reset to carry
                          // no count. A reload with nothing left arrives as an error, not as rows.
                          if (result!= null && result.code == 200){
                              rplist.clear()
                              adapter.clearData()
                              adapter.clearMultiSelectItems()
                              toolbar.rightButton.text = "确定";
                              showPostToast(result.message)
                              refreshData()
                          }else{
                              // On a non-200 code, the server message is shown only when present.
                              // A null result or a null message passes silently, and the rows and
                              // selection are left unchanged.
                              result?.message?.let { showErrorToast(it) }
                          }
                    }

                })
    }
}
