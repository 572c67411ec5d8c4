/*
 * Lists the user's bound bank cards, with an add-card entry kept at the end of the list. initView
 * creates the adapter, which must exist before the request ends because the callbacks use it.
 * initData queries the cards by the cached customer id and replaces the adapter contents on a
 * result. When the request terminates, it stops the refresh spinner and re-appends addItem. Both
 * pull-to-refresh and onRestart send the same query again.
 */
package com.garnonex.chat.chat.wallet.activity

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import com.dhh.rxlife2.bindToLifecycle
import com.youzan.titan.TitanRecyclerView
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.PageSubscriber
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.wallet.adapter.CardListAdapter
import com.garnonex.chat.chat.wallet.bean.CardItemBean
import com.garnonex.chat.chat.widget.skin.SkinSmartRefreshLayout
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.ktbase.CommonBaseActivity
import org.jetbrains.anko.startActivity

class MineCardListActivity : CommonBaseActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) = context.startActivity<MineCardListActivity>()
    }



    var data :List<CardItemBean> = mutableListOf()
    // The add-card placeholder; an error leaves the list as it was, so the old one is taken out first.
    private val addItem = CardItemBean()
    override fun setLayoutId(): Int = R.layout.activity_mine_card

    override fun initData() {
        // The action sent is querybankinfo, with the cached customer id.
        Api.getDefault().cardAdd(
            createMap(
                "action" to "querybankinfo",
                "user_cust_id" to UserCache.getUserCustId()
            )
        ).compose(RxHelper.LResults()).bindToLifecycle(this)
            .doOnTerminate { findViewById<SkinSmartRefreshLayout>(R.id.refresh_layout).finishRefresh(); adapter.remove(addItem); adapter.addDataEnd(addItem)}
            .subscribe(object : PageSubscriber<CardItemBean>() {
                override fun _onNext(result: List<CardItemBean>?) {
                    // A null result also clears the list and then shows the no-card toast.
                    // doOnTerminate still appends addItem afterwards, so the add entry stays
                    // visible.
                    if(result!= null) {
                        adapter.clearData()
                        adapter.addDataEnd(result)
                    }else {
                        adapter.clearData()
                        showErrorToast("暂无绑卡信息")
                    }
                }
            })

    }

    lateinit var adapter :CardListAdapter
    override fun initView() {

        toolbar.showback().setTitle("我的银行卡")

        findViewById<SkinSmartRefreshLayout>(R.id.refresh_layout).apply {
            setEnableRefresh(true)
            // Refresh calls initData directly, so each pull reruns the whole query.
            setOnRefreshListener { initData() }
        }

        adapter = CardListAdapter(this)


        findViewById<TitanRecyclerView>(R.id.card_rcy).apply {
            adapter = this@MineCardListActivity.adapter
            layoutManager = LinearLayoutManager(this@MineCardListActivity)
        }

    }

    /**
     * Coming back to this activity from another screen, for example after adding a card, reloads
     * the list.
     */
    override fun onRestart() {
        super.onRestart()
        initData()
    }
}
