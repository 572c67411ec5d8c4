/*
 * Binds RpListBean records into RecyclerView rows through TitanAdapter, showing each record's
 * avatar, nickname, creation date and amount in yuan. createVHolder picks a row layout from the
 * view type that getItemViewType derives from the position. showItemView then fills only
 * DefaultViewHolder rows. The tag given to the constructor, or later through setRpTag, decides
 * whether rows show the record's own user or the cached logged-in user. The tag is read at bind
 * time, so a change affects only rows bound afterwards.
 */
package com.garnonex.chat.chat.wallet.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.youzan.titan.TitanAdapter
import com.garnonex.chat.R
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.wallet.bean.RpListBean
import com.garnonex.chat.chat.widget.RoundOvalImageView

class RpListAdapter : TitanAdapter<RpListBean>{

    var mContext: Activity
    var tag: String

    constructor(context: Activity, tag: String) {
        this.mContext = context

        this.tag = tag
    }

    /**
     * Uses the position itself as the id, so an item's id changes when items before it are
     * inserted or removed.
     */
    override fun getAdapterItemId(i: Int): Long {
        return i.toLong()
    }

    /**
     * Only position -1 maps to ITEM_VIEW_TYPE_ADD; every real index from 0 up gets
     * ITEM_VIEW_TYPE_DEFAULT and so the item_rp_list layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == -1) {
            ITEM_TYPE.ITEM_VIEW_TYPE_ADD.ordinal
        } else {
            ITEM_TYPE.ITEM_VIEW_TYPE_DEFAULT.ordinal
        }
    }

    protected override fun createVHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = if (viewType == ITEM_TYPE.ITEM_VIEW_TYPE_DEFAULT.ordinal) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_rp_list, parent, false)
            DefaultViewHolder(view)
        } else {
            val headView = LayoutInflater.from(mContext).inflate(R.layout.item_rp_head, parent, false)
            HeadViewHolder(headView)
        }
        return viewHolder
    }

    /**
     * Head rows fall through untouched; default rows read the bean at this position and fill all
     * four views.
     */
    protected override fun showItemView(holder1: RecyclerView.ViewHolder, position: Int) {
        if (holder1 is DefaultViewHolder) {
            if (position != -1) {
                val bean = getItem(position)
                val holder = holder1 as DefaultViewHolder
                holder.mUserHeadIv.type = 1
                // "pay" lists show the current user instead of the item's user
                if (tag == "pay") {
                    ImageLoaderUtils.display(mContext, holder.mUserHeadIv, UserCache.getUser().faceurl)
                    holder.mUserNameTv.text = UserCache.getUser().nickname
                } else {
                    ImageLoaderUtils.display(mContext, holder.mUserHeadIv, bean.faceurl)
                    holder.mUserNameTv.text = bean.nickname

                }

                // Date and amount always come from the bean whatever the tag is; an amount of 12.5
                // displays as "12.5元".
                holder.mUserTimeTv.text = bean.createdate
                holder.mUserMoneyTv.text = "${bean.amount}元"
            }
        }


    }

    /**
     * Only replaces the field, so rows already on screen keep the previous user until they are
     * rebound.
     */
    fun setRpTag(tag: String) {
        this.tag = tag

    }


    /**
     * The ordinals serve as the integer view types, so reordering the constants changes those
     * values.
     */
    enum class ITEM_TYPE {
        ITEM_VIEW_TYPE_DEFAULT,
        ITEM_VIEW_TYPE_ADD
    }

    class DefaultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var mUserHeadIv: RoundOvalImageView = itemView.findViewById(R.id.item_rp_user_head_tv)
        internal var mUserNameTv: TextView =  itemView.findViewById(R.id.item_rp_user_name_tv)
        internal var mUserTimeTv: TextView =  itemView.findViewById(R.id.item_rp_user_time_tv)
        internal var mUserMoneyTv: TextView = itemView.findViewById(R.id.item_rp_user_money_tv)

    }

    class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
         internal var mHeadIv: RoundOvalImageView = itemView.findViewById(R.id.item_rp_head_img)
         internal var mNameTv: TextView = itemView.findViewById(R.id.item_rp_name_tv)
         internal var mMoneyTv: TextView = itemView.findViewById(R.id.item_rp_money_tv)
         internal var mNumTv: TextView =   itemView.findViewById(R.id.item_rp_num_tv)
    }

}
