package com.garnonex.chat.topics.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.dhh.rxlife2._RxLife
import com.pelvirex.base.mvp.BasicFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youzan.titan.QuickAdapter
import com.youzan.titan.holder.AutoViewHolder
import com.youzan.titan.internal.ItemClickSupport
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.api.lister.PageSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.main.ui.activity.WebDetailActivity
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.visible
import com.garnonex.chat.topics.bean.TopicListBean
import com.garnonex.chat.topics.ui.activity.TopicListDetailActivity
import com.garnonex.chat.topics.ui.activity.TopicNotifyActivity
import com.garnonex.chat.utils.FJsonUtils
import com.garnonex.chat.utils.LiveDataBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.im_topic_refreshing_list.*

class TopicFragment : BasicFragment() {
    var topicid = 0
    var notifCount: Int = 0
    var data: MutableList<TopicListBean> = ArrayList()
    var adapter: QuickAdapter<TopicListBean> = object : QuickAdapter<TopicListBean>(R.layout.item_topic_list, data) {
        override fun bindView(holder: AutoViewHolder?, position: Int, model: TopicListBean?) {
            holder?.getTextView(R.id.item_topic_time_tv)?.setText(model?.createdate)
            holder?.getTextView(R.id.item_topic_type_sb)?.setText(model?.type)

            if (model?.url?.let { it.length == 0 }!!) {
                holder?.getTextView(R.id.item_topic_join_sb)?.visible(true)
                holder?.getTextView(R.id.item_topic_join_sb)?.text = "${model?.attend}人参与"
            } else {
                holder?.getTextView(R.id.item_topic_join_sb)?.visible(false)
            }
            ImageLoaderUtils.display(context, holder?.getImageView(R.id.item_topic_img), model?.imageurl)
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(): TopicFragment {
            val args = Bundle()
            val fragment = TopicFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.im_topic_refreshing_list
    }

    override fun initView(view: View) {
        toolbar.setTitle("热点")
        toolbar.setBackgroundResource(R.color.title_bar_bg)
        recyclerview.adapter = adapter
        recyclerview.layoutManager = LinearLayoutManager(activity)
        recyclerview.setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int, id: Long) {
                if (adapter?.data?.get(position)!!.url.length==0){
                    TopicListDetailActivity.start(activity!!, adapter?.data?.get(position)!!)
                }else {
                    WebDetailActivity.start(activity!!, adapter?.data?.get(position)!!.url, "", "")
                }
            }
        })
        refresh_layout.setEnableRefresh(true)
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // -1 marks a refresh: the next load starts again from the first page
                topicid = -1
                initData()
            }
        })
        refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                initData()
            }
        })

        toolbar.setSvgOnClickLinster(object : View.OnClickListener {
            override fun onClick(v: View) {
                TopicNotifyActivity.start(activity!!)
            }
        })

        if (!UserCache.getUser().isPrivacy){
            toolbar.setRightSvg(notifCount.toString(),"nof.svga")
        }else{
            toolbar.setRightSvg(notifCount.toString(),"nof_privacy.svga")
        }
        // The unread count: fetched now, and again whenever a topic notice arrives or some are read.
        val unread = {
            rxManager.add(Api.getDefault().topicItem(createMap("action" to "notifyunread"))
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeWith(object : BaseSubscriber<SimpleRes>() {
                        override fun _onNext(result: SimpleRes?) {
                            notifCount = FJsonUtils.json2Map(result?.data)["count"] as Int
                            if (!UserCache.getUser().isPrivacy){
                                toolbar.setRightSvg(notifCount.toString(),"nof.svga")
                            }else{
                                toolbar.setRightSvg(notifCount.toString(),"nof_privacy.svga")
                            }
                        }
                    }))
        }
        unread()

        LiveDataBus.get().with("refreshTopicPoint", String::class.java).observeSticky(this, android.arch.lifecycle.Observer {
            unread()
            if (notifCount!=0) {
                toolbar.startRightSvg()
            }
        })
    }

    override fun initData() {
        _RxLife.bindToLifecycle(Api.getDefault().topiclist(createMap("action" to "topiclist", "topicid" to if (topicid == -1) 0 else topicid))
                .compose<List<TopicListBean>>(RxHelper.LResults<TopicListBean>()), this).subscribe(object : PageSubscriber<TopicListBean>() {
            override fun _onNext(result: List<TopicListBean>?) {
                if (result!!.isNotEmpty()) {
                    if (topicid == 0 || topicid == -1) {
                        adapter.clearData()
                        refresh_layout.finishRefresh()
                    }
                    topicid = result!!.last().topicid
                    adapter.addDataEnd(result!!)
                    refresh_layout.finishLoadMore(500, true, false)
                } else {
                    if (topicid == 0 || topicid == -1) {
                        refresh_layout.finishRefresh()
                    }
                    refresh_layout.finishLoadMore(500, true, true)
                }
            }
        })

        LiveDataBus.get().with("notifyread", String::class.java).observe(this, android.arch.lifecycle.Observer {
            Api.getDefault().topicItem(createMap("action" to "notifyread", "notifyid" to "$it", "type" to 0))
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribeWith(object : BaseSubscriber<SimpleRes>(false) {
                        override fun _onNext(result: SimpleRes?) {
                            LiveDataBus.get().with("refreshTopicPoint").postValue("")
                        }
                    })
        })
    }
}
