/*
 * Binds each Card to a row: the label is the bank name with the number's last four characters, the
 * logo is a local icon or is loaded by ImageLoader, and only usable rows take clicks and can show
 * the tick. A click hands the row's adapter position, id, logo and label to the
 * OnItemClickListener. setCurrentPosition only stores the index and triggers no redraw, so the
 * caller must refresh the list for the tick to move.
 */
package com.fenretix.sdk.wepay.ui.adapter

import a.a.a.a.a.b.ImageLoader

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.net.bean.Card
import com.fenretix.sdk.wepay.net.bean.CardType

/**
 * The pay dialog's list of payment means. Debit cards and a sufficient balance can be chosen;
 * other entries (credit cards, "余额不足") are shown greyed out. The current one is ticked.
 */
class ChooseCardRlAdapter(private val context: Context, private val cardList: List<Card>) : RecyclerView.Adapter<ChooseCardRlAdapter.Holder>() {
    /**
     * Starts at 0, so the first row is ticked when it is usable.
     */
    private var currentPosition = 0
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int, id: String, bankLogo: String, cardName: String?)
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    override fun getItemCount(): Int = cardList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(R.layout.wepay_item_choose_card, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val card = cardList[position]
        val number = card.bankCardNumberDesc
        // "****1234" gives "bankName(1234)"; a null number, or one of four characters or fewer,
        // leaves the bank name alone.
        val name = if (number != null && number.length > 4) card.bankName + "(" + number.substring(number.length - 4) + ")" else card.bankName
        holder.name.text = name
        when {
            CardType.BALANCE == card.bankLogo -> holder.logo.setImageResource(R.mipmap.yue1)
            card.bankLogo.isNotEmpty() -> ImageLoader.load(context, card.bankLogo, holder.logo)
            else -> holder.logo.setImageResource(R.mipmap.ic_card)
        }
        val usable = CardType.DEBIT_CARD == card.bankCardType || card.isBalanceFoot
        holder.name.isEnabled = usable
        // If currentPosition points at an unusable row, no row shows the tick.
        holder.check.visibility = if (usable && position == currentPosition) View.VISIBLE else View.INVISIBLE
        // Unusable rows get a null listener so a recycled holder drops the click of the card it
        // showed before.
        holder.itemView.setOnClickListener(if (!usable) null else View.OnClickListener {
            // adapterPosition is read at click time, and the label passed is the same text the row
            // shows.
            listener?.onItemClick(holder.adapterPosition, card.id, card.bankLogo, name)
        })
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val logo: ImageView = view.findViewById(R.id.wepay_card_logo)
        val name: TextView = view.findViewById(R.id.wepay_card_name)
        val check: ImageView = view.findViewById(R.id.wepay_card_check)
    }
}
