/*
 * Lists a group's long-unclaimed red packets in two sections, the caller's own packets and other
 * members' packets, and lets a manager act on each. refreshData fetches both lists, drops entries
 * already resent and toggles the sections and the empty view to match. Each row's button calls
 * operation, which posts either a resend or a reminder depending on whether a nickname was passed.
 * A successful call reloads the lists. groupid must be read in initData before any request or
 * click, because both calls send it.
 */
package com.garnonex.chat.chat.groupmanger

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.dhh.rxlife2.bindToLifecycle
import com.velnetor.tools.utils.NoDoubleClickUtils
import com.youzan.titan.QuickAdapter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.holder.AutoViewHolder
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.groupmanger.bean.FindMineRpBean
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.widget.FullyLinearLayoutManager
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.kotlion.toDrawable
import com.garnonex.chat.kotlion.visible
import com.garnonex.chat.ktbase.CommonBaseActivity
import org.jetbrains.anko.startActivity

class GroupFindRpActivity : CommonBaseActivity() {
    /**
     * Set from the launch intent in initData; reading it earlier throws, since it is lateinit.
     */
    lateinit var groupid: String
    /**
     * Adapter for the caller's own packets. The lazy body runs on first access in initData, after
     * mineRps has been initialized, so the adapter gets the real list even though the field is
     * declared below.
     */
    val minAdapter by lazy {
        object : QuickAdapter<FindMineRpBean.GroupDetailBean>(R.layout.item_group_find_rp, mineRps) {
            override fun bindView(holder: AutoViewHolder?, position: Int, model: FindMineRpBean.GroupDetailBean?) {
                holder?.getTextView(R.id.item_name_tv)?.text = model?.nickname
                holder?.getTextView(R.id.item_rp_des_tv)?.text = model?.content
                holder?.getTextView(R.id.item_time_tv)?.text = "红包时间:${model?.copTime}"
                holder?.getTextView(R.id.item_money_tv)?.text = "￥${model?.amount}"
                ImageLoaderUtils.displayRound(this@GroupFindRpActivity.mContext, holder?.getImageView(R.id.item_head_iv), model?.faceurl)
                holder?.getTextView(R.id.item_find_manager_tv)?.onClick {
                    if (NoDoubleClickUtils.isDoubleClick()) {
                        return@onClick
                    }
                    // A row with no mfOrderNo does nothing. Otherwise its order number is sent as
                    // the packet id, which makes operation choose the resend branch, because no
                    // nickname is passed.
                    model?.mfOrderNo?.let {
                        operation(packetid = it)
                    }
                }
            }
        }
    }
    /**
     * Adapter for other members' packets. It uses the same row layout as minAdapter, but the
     * button does something different.
     */
    val otheradapter by lazy {
        object : QuickAdapter<FindMineRpBean.GroupDetailBean>(R.layout.item_group_find_rp, otherRps) {
            override fun bindView(holder: AutoViewHolder?, position: Int, model: FindMineRpBean.GroupDetailBean?) {
                // The background is set on every bind, so recycled rows keep the reminder look.
                holder?.getTextView(R.id.item_find_manager_tv)?.background = R.drawable.btn_remind.toDrawable(this@GroupFindRpActivity.mContext)
                holder?.getTextView(R.id.item_name_tv)?.text = model?.nickname
                holder?.getTextView(R.id.item_rp_des_tv)?.text = model?.content
                holder?.getTextView(R.id.item_time_tv)?.text = "红包时间:${model?.copTime}"
                holder?.getTextView(R.id.item_money_tv)?.text = "￥${model?.amount}"
                ImageLoaderUtils.displayRound(this@GroupFindRpActivity.mContext, holder?.getImageView(R.id.item_head_iv), model?.faceurl)
                holder?.getTextView(R.id.item_find_manager_tv)?.onClick {
                    if (NoDoubleClickUtils.isDoubleClick()) {
                        return@onClick
                    }
                    // mfOrderNo is only checked here; the request itself sends the row's userid
                    // and nickname, and a non-empty nickname selects the reminder branch.
                    if (model != null && model.mfOrderNo != null) {
                        operation(userid = model.userid, nickname = model.nickname)
                    }
                }
            }
        }
    }

    /**
     * Backing lists handed to the adapters. They are filled through addDataEnd and clearData
     * rather than by reassigning these fields.
     */
    var mineRps: MutableList<FindMineRpBean.GroupDetailBean> = arrayListOf()
    var otherRps: MutableList<FindMineRpBean.GroupDetailBean> = arrayListOf()
    override fun initView() {
        toolbar.showback().setTitle("长时间未领取红包")
        findViewById<TitanRecyclerView>(R.id.mine_rp_rcy).apply {
            layoutManager = FullyLinearLayoutManager(this@GroupFindRpActivity).apply {
                isSmoothScrollbarEnabled = true
            }
            setHasFixedSize(true)
            // Nested scrolling is turned off for both lists, so each list does not run its own
            // nested scroll.
            isNestedScrollingEnabled = false
        }
        findViewById<TitanRecyclerView>(R.id.group_rp_rcy).apply {
            layoutManager = FullyLinearLayoutManager(this@GroupFindRpActivity).apply {
                isSmoothScrollbarEnabled = true
            }
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
        }
    }

    override fun initData() {
        // The id is read before the adapters are attached and before refreshData, which sends it
        // in the request.
        groupid = intent.getStringExtra(GROUPID)
        findViewById<TitanRecyclerView>(R.id.mine_rp_rcy).setAdapter(minAdapter)
        findViewById<TitanRecyclerView>(R.id.group_rp_rcy).setAdapter(otheradapter)
        refreshData()
    }

    /**
     * Requests the group's unclaimed-packet report with action checkrpmessage. The subscription is
     * bound to the activity lifecycle and scheduled through RxHelper. A response without code 200
     * changes nothing on screen.
     */
    private fun refreshData() {
        Api.getDefault()
                .findRp(
                        createMap(
                                "action" to "checkrpmessage",
                                "groupid" to groupid
                        )
                ).bindToLifecycle(this)
                .compose(RxHelper.applySchedulers())
                .subscribe(object : BaseSubscriber<FindMineRpBean>() {
                    override fun _onNext(result: FindMineRpBean?) {
                        if (result != null && result.code == 200) {
                            // Both adapters are cleared before any branch runs, so a reload after
                            // an operation replaces rows instead of appending duplicates.
                            minAdapter.clearData()
                            otheradapter.clearData()
                            // Each section is shown only when it keeps at least one row after
                            // filtering. Example: three group entries, two with isReSend "1",
                            // leave one row, so the group section is shown and the empty view is
                            // hidden.
                            if (result.groupDetail.isNullOrEmpty()) {
                                findViewById<LinearLayout>(R.id.find_group_lin).visible(false)
                            } else {
                                // Only red packets that were not resent are listed
                                if (result.groupDetail.filter { it.isReSend != "1" }.isEmpty()) {
                                    findViewById<LinearLayout>(R.id.find_group_lin).visible(false)
                                    // Only the group section is hidden; the mine section and the
                                    // tips text below still run.
                                } else {
                                    findViewById<LinearLayout>(R.id.find_empty_lin).visible(false)
                                    findViewById<LinearLayout>(R.id.find_group_lin).visible(true)
                                    otheradapter.addDataEnd(result.groupDetail.filter {
                                        it.isReSend != "1"
                                    })
                                }
                            }

                            // The mine section follows the same rule. Either non-empty section
                            // hides find_empty_lin, so the empty view stays visible only when both
                            // filtered lists are empty.
                            if (result.myDetail.isNullOrEmpty()) {
                                findViewById<LinearLayout>(R.id.find_mine_lin).visible(false)
                            } else {
                                if (result.myDetail.filter { it.isReSend != "1" }.isEmpty()) {
                                    findViewById<LinearLayout>(R.id.find_mine_lin).visible(false)
                                    // The tips text below still runs.
                                } else {
                                    findViewById<LinearLayout>(R.id.find_empty_lin).visible(false)
                                    findViewById<LinearLayout>(R.id.find_mine_lin).visible(true)
                                    minAdapter.addDataEnd(result.myDetail.filter {
                                        it.isReSend != "1"
                                    })
                                }
                            }
                            // The tips line depends on the unfiltered lists. If entries exist but
                            // all were resent, the tips text still appears.
                            if (result.myDetail.isNullOrEmpty() && result.groupDetail.isNullOrEmpty()) {
                                return
                            } else {
                                // When time is null, the tips view keeps whatever visibility and
                                // text it had before.
                                result.time?.let {
                                    findViewById<TextView>(R.id.find_tips_tv).visible(true)
                                    findViewById<TextView>(R.id.find_tips_tv).text = it
                                }
                            }
                        }
                    }
                })
    }

    /**
     * A non-empty nickname selects a reminder to touserid. An empty one selects a resend of
     * packetid. Parameters that are not passed default to empty strings.
     */
    private fun operation(packetid: String = "", userid: String = "", nickname: String = "") {
        val map: Map<String, Any> = if (nickname.isEmpty()) {
            //重发
            createMap(
                    "action" to "resendrppacket",
                    "groupid" to groupid,
                    "packetid" to packetid
            )
        } else {
            //提醒
            createMap(
                    "action" to "reminduser",
                    "groupid" to groupid,
                    "touserid" to userid,
                    "nickname" to nickname
            )
        }
        // On code 200 it shows a toast naming the action that ran, then reloads the report. On any
        // other code it shows the server message, if there is one.
        Api.getDefault()
                .groupManagement(map)
                .bindToLifecycle(this)
                .compose(RxHelper.applySchedulers())
                .subscribe(object : BaseSubscriber<SimpleRes>() {
                    override fun _onNext(result: SimpleRes?) {
                        if (result != null && result.code == 200) {
                            showLongToast(if (nickname.isEmpty()) "重发成功" else "提醒成功 ")
                            refreshData()
                        } else
                            result?.message?.let { showErrorToast(it) }
                    }
                })
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_group_find_rp
    }

    /**
     * start puts the group id under GROUPID, the key initData reads back, so the two must stay the
     * same.
     */
    companion object {
        const val GROUPID = "groupid"

        @JvmStatic
        fun start(context: Context, groupid: String) {
            context.startActivity<GroupFindRpActivity>(
                    GROUPID to groupid
            )
        }
    }
}
