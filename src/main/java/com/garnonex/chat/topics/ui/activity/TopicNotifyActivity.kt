/*
 * Shows a paged list of topic notifications, lets the user clear all of them, and opens the topic
 * behind a tapped notification. initView builds the adapter and the recycler view, and initData
 * asks the presenter for the first page. The presenter answers through getNotifylist, clearSuccess
 * and intentDetail. The field notifyid is shared paging state: load-more sets it to the last
 * item's id, and getNotifylist clears old rows only when it is 0. The field temp holds the tapped
 * item until intentDetail marks it gray and opens CommentListActivity.
 */
package com.garnonex.chat.topics.ui.activity

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.hss01248.dialog.interfaces.MyDialogListener
import com.pelvirex.base.utils.RelativeDateFormat
import com.youzan.titan.QuickAdapter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.holder.AutoViewHolder
import com.youzan.titan.internal.ItemClickSupport
import com.garnonex.chat.R
import com.garnonex.chat.base.CommonMvpActivity
import com.garnonex.chat.chat.utils.Constant
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.widget.LinDivider
import com.garnonex.chat.chat.widget.OverScrollTitanRecyclerView
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.kotlion.visible
import com.garnonex.chat.topics.bean.NotifyList
import com.garnonex.chat.topics.bean.TopicListDetailBean
import com.garnonex.chat.topics.contract.TopicNotifyContract
import com.garnonex.chat.topics.presenter.TopicNotifyImpl
import com.garnonex.chat.utils.LiveDataBus

import org.jetbrains.anko.startActivity

/**
 * The presenter reports back to this activity because attachPresenterView returns this as the
 * contract's View.
 */
class TopicNotifyActivity : CommonMvpActivity<TopicNotifyContract.View, TopicNotifyImpl>(), TopicNotifyContract.View {
    override fun showErrorTip(msg: String) {
    }

    override fun attachPresenterView(): TopicNotifyContract.View {
        return this
    }

    override fun setLayoutId(): Int {
        return R.layout.im_common_activity_list
    }

    /**
     * It is assigned in initView, so the presenter callbacks that use it must not arrive before
     * initView has run.
     */
    lateinit var adapter: QuickAdapter<NotifyList>
    // Paging cursor: 0 loads the first page, otherwise the id of the last loaded notification
    var notifyid: Int = 0
    /**
     * The item click handler sets it before requesting the detail, and intentDetail reads it;
     * being lateinit, it throws if intentDetail runs before any click.
     */
    lateinit var temp: NotifyList
    /**
     * This is the initial list handed to the adapter, and the load-more handler reads its last
     * element for the next cursor.
     */
    var items: List<NotifyList> = ArrayList()
    override fun initView() {
        toolbar.showback().setTitle("通知")
        // After going back, it posts the notifyid of the adapter's item at position 0 on the
        // "notifyread" channel, but only when the list is not empty.
        toolbar.setLeftButtonOnClickLinster(View.OnClickListener {
            onBackPressed()
            if (adapter.data.size > 0) {

                LiveDataBus.get().with("notifyread").value = adapter.getItem(0)!!.notifyid

            }
        })
        toolbar.showTitleDividers()
        toolbar.rightButton.also {
            it.text = "清空"
            it.onClick {
                DialogUtils.show("友情提示", "确定要清空所有通知吗？", object : MyDialogListener() {
                    // Only the dialog's second button starts the clear request, and the result
                    // arrives in clearSuccess.
                    override fun onSecond() {
                        mPresenter?.notifyclear()
                    }

                    override fun onFirst() {

                    }

                })
            }
        }
        adapter = object : QuickAdapter<NotifyList>(R.layout.item_topic_notify_list, items) {
            override fun bindView(holder: AutoViewHolder?, position: Int, model: NotifyList?) {
                model?.apply {
                    // isgrayscale is set in intentDetail once an item has been opened, so opened
                    // rows show a gray avatar and a gray content image.
                    if (model.isgrayscale)
                        ImageLoaderUtils.displayGray(mContext, holder?.getImageView(R.id.item_notify_head_iv), faceurl)
                    else
                        ImageLoaderUtils.displayNormal(mContext, holder?.getImageView(R.id.item_notify_head_iv), faceurl)
                }
                holder?.getTextView(R.id.item_notify_name_tv)?.apply {
                    text= "${model?.nickname} "

                }
                holder?.getTextView(R.id.item_notify_time_tv)?.apply {
                    // The !! throws if passtime is null.
                    text = "| "+RelativeDateFormat.format(model?.passtime!!)
                }
                holder?.getTextView(R.id.item_notify_content_tv)?.apply {
                    text = model!!.notifycontent
                }
                // This text is replaced in both branches below: it shows descript when there is no
                // image, and it is hidden when there is one.
                holder?.getTextView(R.id.item_notify_title_tv)?.apply {
                    text = model!!.notifycontent
                }
                // A null model, or an imageurl that is null or empty, takes the text-only branch.
                if (model?.imageurl.isNullOrEmpty()) {
                    holder?.getImageView(R.id.item_notify_content_iv)?.apply {
                        visible(false)
                    }
                    holder?.getTextView(R.id.item_notify_title_tv)?.apply {
                        visible(true)
                    }
                    holder?.getTextView(R.id.item_notify_title_tv)?.apply {
                        text = model?.descript
                    }
                } else {
                    holder?.getImageView(R.id.item_notify_content_iv)?.apply {
                        visible(true)
                    }
                    holder?.getTextView(R.id.item_notify_title_tv)?.apply {
                        visible(false)
                    }
                    model?.apply {
                        if (model.isgrayscale) {
                            ImageLoaderUtils.displayRoundBigImage(mContext,
                                    holder?.getImageView(R.id.item_notify_content_iv),
                                    imageurl, true)
                        } else {
                            ImageLoaderUtils.displayRoundBigImage(mContext,
                                    holder?.getImageView(R.id.item_notify_content_iv),
                                    imageurl)
                        }
                    }

                }
            }

        }

        findViewById<OverScrollTitanRecyclerView>(R.id.live_rv).apply {
            adapter = this@TopicNotifyActivity.adapter
            layoutManager = LinearLayoutManager(this@TopicNotifyActivity)
            addItemDecoration(LinDivider(this@TopicNotifyActivity, 0.5f, Constant.RECY_LINE_COLOR))
            setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
                override fun onItemClick(recyclerView: RecyclerView, view: View, position: Int, id: Long) {

                    // The item is kept so intentDetail can gray it, and the detail is requested by
                    // its itemid.
                    temp = this@TopicNotifyActivity.adapter.getItem(position)
                    mPresenter?.getNotifyDetail(this@TopicNotifyActivity.adapter.getItem(position)!!.itemid.toString())
                }

            })

            setOnLoadMoreListener(object : TitanRecyclerView.OnLoadMoreListener {
                override fun onLoadMore() {
                    // The next cursor is the last loaded item's notifyid converted to Int; for
                    // example, if the last id is 57, the call becomes getNotifylist(57).
                    notifyid = items.last().notifyid!!.toInt()
                    mPresenter?.getNotifylist(notifyid)
                }

            })

        }

    }

    override fun initData() {
        // notifyid starts at 0, so this call loads the first page and getNotifylist replaces the
        // list contents.
        mPresenter?.getNotifylist(notifyid)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity<TopicNotifyActivity>()
        }

    }

    override fun clearSuccess(msg: String) {
        showLongToast(msg)
        // Resetting the cursor to 0 makes getNotifylist clear the emptied list instead of
        // appending to it.
        notifyid = 0
        mPresenter?.getNotifylist(notifyid)

    }

    override fun getNotifylist(result: List<NotifyList>) {
        // A page shorter than Constant.List_SIZE, including an empty one, is treated as the last
        // page, so load-more is turned off.
        if (result.size < Constant.List_SIZE || result.size == 0) {
            adapter.setHasMore(false)
        }
        // With cursor 0 (the first load or after clearing), old rows are dropped; otherwise the
        // page is added after the existing rows.
        if (notifyid == 0) adapter.clearData()
        adapter.addDataEnd(result)
    }

    override fun prizereply(msg: String) {
    }

    override fun intentDetail(item: TopicListDetailBean) {
        // The tapped item is marked gray and its row is refreshed before the topic's comment list
        // opens.
        temp.isgrayscale = true
        adapter.update(temp)
        CommentListActivity.start(this, item, false)
    }
}
