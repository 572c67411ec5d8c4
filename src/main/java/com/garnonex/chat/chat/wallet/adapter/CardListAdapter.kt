/*
 * Shows the bank card list in a RecyclerView, drawing every row but the last as a card and the
 * last as an add-card row that opens AddCardActivity. getItemViewType picks the type from the
 * position, and createVHolder inflates the matching layout and holder. showItemView either binds
 * card fields and images or wires the add click. The item at the last data index is never read for
 * display, so the data list needs a trailing entry for the add row.
 */
package com.garnonex.chat.chat.wallet.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.titan.TitanAdapter
import com.garnonex.chat.R
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.wallet.activity.AddCardActivity
import com.garnonex.chat.chat.wallet.bean.CardItemBean
import com.garnonex.chat.kotlion.onClick

/**
 * 银行卡列表的Adapter
 */

class CardListAdapter(var mContext: Activity) : TitanAdapter<CardItemBean>() {

    enum class ITEM_TYPE {
        ITEM_VIEW_TYPE_DEFAULT,
        ITEM_VIEW_TYPE_ADD
    }

    /**
     * Ids equal positions, so an item's id changes whenever rows shift.
     */
    override fun getAdapterItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        val result: ITEM_TYPE
        // Example: with mData of size 3, positions 0 and 1 are cards and 2 is the add row; with
        // size 1 only the add row appears.
        if (position == mData.size - 1) {
            result = ITEM_TYPE.ITEM_VIEW_TYPE_ADD
        } else {
            result = ITEM_TYPE.ITEM_VIEW_TYPE_DEFAULT
        }
        // The ordinal is the view type number that createVHolder compares against.
        return result.ordinal
    }

    override fun createVHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val result: RecyclerView.ViewHolder
        if (viewType == ITEM_TYPE.ITEM_VIEW_TYPE_DEFAULT.ordinal) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_card_list, parent, false)
            result = DefaultViewHolder(view)
        } else {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_card_add, parent, false)
            result = AddViewHolder(view)
        }
        return result
    }


    override fun showItemView(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is AddViewHolder) {
            // The listener is set again on each bind and uses mContext to start the add screen.
            holder.mAddLin.onClick { AddCardActivity.start(mContext) }
        }

        if (holder is DefaultViewHolder) {
            val bean = getItem(position)
            holder.mInforTv.text = bean?.card_name
            holder.mNumTv.text = bean?.card_num
            holder.mTypeTv.text = bean?.card_stu

            // bean is asserted non-null here, so getItem must return an item for every card
            // position.
            val icon: String = bean!!.card_icon
            // An empty icon URL clears the image so a recycled holder does not keep the previous
            // card's icon.
            if (icon.length > 0) {
                ImageLoaderUtils.displayCircle(mContext, holder.mIconIv, bean.card_icon)
            } else {
                holder.mIconIv.setImageDrawable(null)
            }
            val bg: String = bean.card_bg
            // Without a background URL the default card drawable is shown directly; the same
            // drawable is also passed to displayRound.
            if (bg.length > 0) {
                ImageLoaderUtils.displayRound(mContext, holder.mBgIv, bean.card_bg, R.drawable.bg_default_bank_card)
            } else {
                holder.mBgIv.setImageResource(R.drawable.bg_default_bank_card)
            }
        }

    }

    class DefaultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var mInforTv: TextView = itemView.findViewById(R.id.item_card_info_tv)
        internal var mNumTv: TextView = itemView.findViewById(R.id.item_card_num_tv)
        internal var mTypeTv: TextView = itemView.findViewById(R.id.item_card_type_tv)
        internal var mIconIv: ImageView = itemView.findViewById(R.id.item_card_icon_iv)
        internal var mBgIv: ImageView = itemView.findViewById(R.id.item_card_bg_iv)
    }

    class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var mAddLin: LinearLayout = itemView.findViewById(R.id.crad_add_lin)
    }

}
