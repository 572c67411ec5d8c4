/*
 * Shows a list of WePayRpListBean records as rows with an avatar, a nickname, a time and an amount
 * in 元. It reuses the item_rp_list layout and the same view lookup as WePayMoneyListAdapter, but
 * it binds other bean fields. showItemView fills each row from getItem and loads the avatar
 * through ImageLoaderUtils only when a face URL is present. Amounts carry no sign or colour
 * change.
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
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.wepay.bean.WePayRpListBean
import com.garnonex.chat.chat.widget.RoundOvalImageView

class WePayRpListAdapter(var mContext: Activity, var tag: String) : TitanAdapter<WePayRpListBean>() {

    /**
     * item 类型
     */
    enum class ITEM_TYPE {
        ITEM_VIEW_TYPE_DEFAULT
    }

    /**
     * There is a single view type, so createVHolder ignores viewType.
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
            // An empty faceurl hides the avatar. Visibility is set in both branches so a recycled
            // row does not keep the previous row's state.
            if(voiceData.faceurl.length>0) {
                holder.mUserHeadIv.visibility=View.VISIBLE
                ImageLoaderUtils.displayCircle(mContext, holder.mUserHeadIv, voiceData.faceurl)
            }else{
                holder.mUserHeadIv.visibility=View.GONE
            }
            holder.mUserNameTv.text=voiceData.nickname
            holder.mUserTimeTv.text=voiceData.createdate
            // The amount is appended unchanged, so "5.00" becomes "5.00元", with no sign and the
            // layout's own text colour.
            holder.mUserMoneyTv.text=voiceData.amount+"元"
        }
    }

    /**
     * Ids follow positions, so they shift when the list changes.
     */
    override fun getAdapterItemId(position: Int): Long {
        return position.toLong()
    }

    class DefaultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var mUserHeadIv: RoundOvalImageView = itemView.findViewById(R.id.item_rp_user_head_tv) as RoundOvalImageView
        internal var mUserNameTv: TextView = itemView.findViewById(R.id.item_rp_user_name_tv) as TextView
        internal var mUserTimeTv: TextView = itemView.findViewById(R.id.item_rp_user_time_tv) as TextView
        internal var mUserMoneyTv: TextView = itemView.findViewById(R.id.item_rp_user_money_tv) as TextView
    }

}
