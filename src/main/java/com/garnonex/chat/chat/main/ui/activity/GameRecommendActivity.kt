/*
 * Shows a list of game recommendation items passed in through an Intent, and opens a web detail
 * page for the item that is tapped. start puts the list into the Intent as a Serializable extra.
 * initData copies that extra into data, and the lazily built adapter binds its rows from data.
 * initView attaches the adapter to the RecyclerView and forwards clicks, by position, to
 * WebDetailActivity.
 */
package com.garnonex.chat.chat.main.ui.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.youzan.titan.QuickAdapter
import com.youzan.titan.holder.AutoViewHolder
import com.youzan.titan.internal.ItemClickSupport
import com.garnonex.chat.R
import com.garnonex.chat.chat.main.bean.GameRecommenItem
import com.garnonex.chat.chat.utils.Constant
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.widget.LinDivider
import com.garnonex.chat.chat.widget.OverScrollTitanRecyclerView
import com.garnonex.chat.ktbase.CommonBaseActivity

class GameRecommendActivity :CommonBaseActivity(){
    companion object {
        const val DATA = "data"

        /**
         * An ArrayList is passed because putExtra stores it as a Serializable, so each item must
         * be serializable for the Intent to carry it.
         */
        @JvmStatic fun start(context: Context, list:ArrayList<GameRecommenItem>) {
            var intent= Intent(context,GameRecommendActivity::class.java)
            intent.putExtra(DATA,list)
            context.startActivity(intent)
        }
    }

    // Shared with the adapter, which is built on this same list
    var data: MutableList<GameRecommenItem> = ArrayList()
    /**
     * The adapter is created the first time it is read, which happens in initView, and each row
     * uses R.layout.im_game_app_item.
     */
    val adapter: QuickAdapter<GameRecommenItem> by lazy {
        object : QuickAdapter<GameRecommenItem>(R.layout.im_game_app_item, data) {
            override fun bindView(holder: AutoViewHolder?, position: Int, model: GameRecommenItem?) {
                holder?.getTextView(R.id.game_name)?.text = model?.appName
                holder?.getTextView(R.id.game_tips)?.text = model?.describe
                // A null holder or model is not skipped; null is passed on to the text fields and
                // to the image loader.
                ImageLoaderUtils.displayRound(this@GameRecommendActivity.mContext,holder?.getImageView(R.id.game_icon),model?.icon)
            }
        }
    }

    override fun initData() {
        // Without the extra, data stays empty and the list shows no rows.
        if (intent.hasExtra(DATA)){
            data.addAll(intent.getSerializableExtra(DATA) as List<GameRecommenItem>)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.im_common_activity_list
    }

    override fun initView() {
        val bar = toolbar.showback()
        bar.setTitle("游戏推荐")
        val view = findViewById<OverScrollTitanRecyclerView>(R.id.live_rv)
        view.adapter = adapter
        view.layoutManager = LinearLayoutManager(this)
        view.addItemDecoration(LinDivider(this, 0.5F, Constant.RECY_LINE_COLOR))
        view.setOnItemClickListener(object :ItemClickSupport.OnItemClickListener{
            override fun onItemClick(p0: RecyclerView?, p1: View?, p2: Int, p3: Long) {
                // p2 is the position that was clicked, and it indexes the adapter's items.
                var item = adapter.data[p2]
                // The item's url is passed with an empty second argument and the same title as the
                // toolbar.
                WebDetailActivity.start(this@GameRecommendActivity,item.url,"","游戏推荐")
            }
        })
    }
}
