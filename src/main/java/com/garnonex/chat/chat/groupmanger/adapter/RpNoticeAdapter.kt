/*
 * Shows a list of RpNoticeItemBean entries through TitanAdapter and tracks which ones the user has
 * selected. createVHolder inflates each row. showItemView fills in the name, amount, remark, time
 * and avatar, then bindViewData ticks the checkbox when the bean is in selectedItems. That list is
 * the only selection state: selectPosition, chooseAllItems and clearMultiSelectItems change it and
 * then ask for a redraw so the checkboxes follow. In single-select mode the checkbox is hidden,
 * but selection is still tracked the same way.
 */
package com.garnonex.chat.chat.groupmanger.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.pelvirex.base.utils.NullUtil
import com.youzan.titan.TitanAdapter
import com.garnonex.chat.R
import com.garnonex.chat.chat.groupmanger.bean.RpNoticeItemBean
import com.garnonex.chat.chat.utils.ImageLoaderUtils

/**
 * selectedItems can be supplied by the caller, so beans it already holds appear checked on the
 * first bind. Membership is tested with contains, so it relies on the bean's equals.
 */
class RpNoticeAdapter(
    private val selectedItems: MutableList<RpNoticeItemBean> = ArrayList(),
    private var context: Context,
    private var isSingleSelect: Boolean
):TitanAdapter<RpNoticeItemBean>(){

    override fun createVHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.im_notice_item, parent, false)
        return RpNoticeViewHolder(view, this)
    }

    private class RpNoticeViewHolder(itemView: View, var mAdapter: RpNoticeAdapter) : RecyclerView.ViewHolder(itemView) {
         internal var headIv: ImageView= itemView.findViewById<View>(R.id.item_head_iv) as ImageView
         internal var isSelect: CheckBox = itemView.findViewById<View>(R.id.dis_select) as CheckBox
         internal var nameTv: TextView = itemView.findViewById<View>(R.id.item_notice_name_tv) as TextView
         internal var desTv: TextView = itemView.findViewById<View>(R.id.item_notice_des_tv) as TextView
         internal var moneyTv: TextView = itemView.findViewById<View>(R.id.item_notice_money_tv) as TextView
         internal var timeTv: TextView = itemView.findViewById<View>(R.id.item_notice_time_tv) as TextView

        /**
         * Selection is read from the adapter, not stored in the holder, so a recycled view rebound
         * to a different bean shows that bean's state.
         */
        fun bindViewData(model: RpNoticeItemBean?) {
          isSelect.isChecked=(mAdapter.isSelected(model))
        }

   }


    override fun showItemView(holder: RecyclerView.ViewHolder, position: Int) {
        val bean: RpNoticeItemBean = getItem(position)
        val holder1 = holder as RpNoticeViewHolder
        holder1.nameTv.text = if (NullUtil.isNotEmpty(bean.remarkname)) bean.remarkname else bean.nickname
        // money is stored in cents
        holder1.moneyTv.text = "￥" + bean.money.toDouble() / 100 + "元"
        holder1.desTv.text = "备注: " + bean.content
        holder1.timeTv.text = "红包时间" + bean.createtime
        ImageLoaderUtils.displayRound(context, holder1.headIv, bean.headurl)
        holder1.bindViewData(bean)
        if (isSingleSelect) {
            holder1.isSelect.visibility = View.GONE
        }
    }

    override fun getAdapterItemId(position: Int): Long {
        return 0
    }



    fun addSelectPosition(selectedItem: RpNoticeItemBean) {
        if (!selectedItems.contains(selectedItem)) {
            selectedItems.add(selectedItem)
        }
    }

    fun selectPosition(pos: Int) {
        // pos indexes mData without the header offset. The refresh below adds customHeaderNum to
        // reach the adapter position, so with one header, pos 0 redraws row 1.
        val bean = mData[pos]!!
        if (isSelected(bean)) {
            removeSelectPosition(bean)
        } else {
            addSelectPosition(bean)
        }
        notifyItemChanged(pos + customHeaderNum)
    }

    fun isSelected(selectedItem: RpNoticeItemBean?): Boolean {
        return selectedItems.contains(selectedItem)
    }

    fun removeSelectPosition(selectedItem: RpNoticeItemBean) {
        if (selectedItems.contains(selectedItem)) {
            selectedItems.remove(selectedItem)
        }
    }

    /**
     * Returns the same list the adapter uses, not a copy, so later toggles change what the caller
     * holds.
     */
    fun getMultiSelectItems(): List<RpNoticeItemBean> {
        return selectedItems
    }

    fun clearMultiSelectItems() {
        selectedItems.clear()
        notifyDataSetChanged()
    }

    /**
     * Replaces the selection rather than merging into it, so rows whose beans are absent from list
     * become unchecked.
     */
    fun chooseAllItems(list: List<RpNoticeItemBean>) {
        selectedItems.clear()
        selectedItems.addAll(list)
        notifyDataSetChanged()
    }

}
