/*
 * Shows wallet trade records in the red packet list row, with the row's avatar view hidden. Each
 * row shows a name, the record's time, and the amount turned from cents into yuan with two
 * decimals and a sign taken from direction. setType changes only how the names are chosen.
 */
package com.garnonex.chat.wepay.ui.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garnonex.chat.R
import com.garnonex.chat.wepay.net.bean.ResponseBean

import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * Trade records of the wallet server (amounts in cents, shown in yuan with + for income and - for
 * spending). The type chosen with setType names the rows: TYPE_RED_PACKET by the red packet's kind.
 */
class TransactionAdapter(private val context: Context, var data: List<ResponseBean.Transaction>) : RecyclerView.Adapter<TransactionAdapter.Holder>() {
    private var type = 0

    fun setType(type: Int) {
        this.type = type
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(R.layout.item_rp_list, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        holder.itemView.findViewById<View>(R.id.item_rp_user_head_tv).visibility = View.GONE
        // For TYPE_RED_PACKET the subtype maps to a readable name, and an unknown subtype shows as
        // a plain red packet; any other type shows tradeType as sent.
        holder.name.text = if (type == TYPE_RED_PACKET) {
            when (item.tradeSubType) {
                "ONE_TO_ONE" -> "一对一红包"
                "GROUP_NORMAL" -> "普通群红包"
                "GROUP_LUCK" -> "拼手气红包"
                else -> "红包"
            }
        } else item.tradeType
        holder.time.text = item.createDateTime
        // BigDecimal keeps cents exact: "1234" becomes 12.34 and "5" becomes 0.05; a non-numeric
        // amount throws NumberFormatException.
        val yuan = DecimalFormat("0.00").format(BigDecimal(item.amount).divide(BigDecimal(100)))
        // Any direction but DECREASE, an empty one included, counts as income and gets a plus
        // sign.
        holder.money.text = (if (item.direction == "DECREASE") "-" else "+") + yuan + "元"
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.item_rp_user_name_tv)
        val time: TextView = view.findViewById(R.id.item_rp_user_time_tv)
        val money: TextView = view.findViewById(R.id.item_rp_user_money_tv)
    }

    companion object {
        const val TYPE_RED_PACKET = 5
    }
}
