/*
 * Lists charge amounts as radio buttons, with one selected row tracked by position in
 * mCurrentSelect. showItemView checks the row whose position matches, and setCurrentSelect redraws
 * both the old and new rows.
 */
package com.garnonex.chat.chat.wallet.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import com.youzan.titan.TitanAdapter
import com.garnonex.chat.R
import com.garnonex.chat.kotlion.toColor

class MoneyAdapter(var mContext: Activity) : TitanAdapter<String>() {

    /**
     * -1 means nothing is selected, which isSelectDate reports as false.
     */
    protected var mCurrentSelect = -1
    override fun getAdapterItemId(position: Int): Long {
        // Every row gets the same id, 0.
        return 0
    }

    override fun createVHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(mContext)
                .inflate(R.layout.item_charge_money, parent, false)
        return SettingSingleSelectViewHolder(inflate)
    }

    override fun showItemView(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as SettingSingleSelectViewHolder
        val data = mData[position]
        holder.bindViewData(data, position == mCurrentSelect)
    }

    fun isSelectDate(): Boolean {
        return mCurrentSelect >= 0
    }

    fun setCurrentSelect(i: Int) {
        // The old row is refreshed first so it redraws unchecked; for example, moving from 2 to 5
        // rebinds rows 2 and 5.
        notifyItemChanged(mCurrentSelect)
        mCurrentSelect = i
        notifyItemChanged(mCurrentSelect)
    }

    fun getCurrentSelect(): Int {
        return mCurrentSelect
    }

    class SettingSingleSelectViewHolder : RecyclerView.ViewHolder {
        internal var mRb: RadioButton

        constructor(itemView: View) : super(itemView) {
            mRb = itemView.findViewById(R.id.item_charge_rb)
        }

        fun bindViewData(name: String?, select: Boolean) {
            mRb.isChecked = select
            // The color is set on both branches so a recycled button always matches its row's
            // checked state.
            if (select)
                mRb.setTextColor(R.color.color_5.toColor(mRb.context))
            else {
                mRb.setTextColor(R.color.color_19.toColor(mRb.context))
            }
            mRb.text = name
        }


    }

}
