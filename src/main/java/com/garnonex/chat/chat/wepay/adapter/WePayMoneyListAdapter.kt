/*
 * Shows a list of wallet records as rows with a type label, a time and a signed amount in 元, and
 * keeps the avatar hidden. createVHolder inflates item_rp_list into a DefaultViewHolder, which
 * looks up its four views once. showItemView then fills them from the WePayRpListBean that getItem
 * returns for that position. There is only one view type, so every row shares the same layout and
 * holder.
 */
package com.garnonex.chat.chat.wepay.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.youzan.titan.TitanAdapter
import com.garnonex.chat.R
import com.garnonex.chat.chat.wepay.bean.WePayRpListBean
import com.garnonex.chat.chat.widget.RoundOvalImageView
import com.garnonex.chat.kotlion.toColor

class WePayMoneyListAdapter(var mContext: Activity, var tag: String) : TitanAdapter<WePayRpListBean>() {

    /**
     * item 类型
     */
    enum class ITEM_TYPE {
        ITEM_VIEW_TYPE_DEFAULT
    }

    /**
     * Every position returns ordinal 0, so all rows share one recycle pool and createVHolder can
     * ignore viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return ITEM_TYPE.ITEM_VIEW_TYPE_DEFAULT.ordinal
    }

    override fun createVHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_rp_list, parent, false);
        return DefaultViewHolder(view)
    }

    override fun showItemView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DefaultViewHolder) {
            val voiceData = getItem(position)
            // The row layout has an avatar, but this list hides it on every bind.
            holder.mUserHeadIv.visibility=View.GONE
            holder.mUserNameTv.text=voiceData.type
            holder.mUserTimeTv.text=voiceData.createdate
            // Only the exact string "DECREASE" counts as outgoing, and any other direction is
            // shown as income. For example, amount "5.00" shows "-5.00元" in font_black when
            // decreasing, and "+5.00元" in font_red otherwise.
            if(voiceData.direction=="DECREASE") {
                // The colour is set in both branches so a recycled row never keeps the previous
                // row's colour.
                holder.mUserMoneyTv.setTextColor(R.color.font_black.toColor(mContext))
                holder.mUserMoneyTv.text = "-" + voiceData.amount + "元"
            }else{
                holder.mUserMoneyTv.setTextColor(R.color.font_red.toColor(mContext))
                holder.mUserMoneyTv.text = "+" + voiceData.amount + "元"
            }
        }
    }

    /**
     * Ids are positions, so an item's id changes when rows are inserted or removed before it.
     */
    override fun getAdapterItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The views are looked up once per holder, and each cast throws if the layout lacks that id or
     * uses another view type.
     */
    class DefaultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var mUserHeadIv: RoundOvalImageView = itemView.findViewById(R.id.item_rp_user_head_tv) as RoundOvalImageView
        internal var mUserNameTv: TextView = itemView.findViewById(R.id.item_rp_user_name_tv) as TextView
        internal var mUserTimeTv: TextView = itemView.findViewById(R.id.item_rp_user_time_tv) as TextView
        internal var mUserMoneyTv: TextView = itemView.findViewById(R.id.item_rp_user_money_tv) as TextView
    }

}
