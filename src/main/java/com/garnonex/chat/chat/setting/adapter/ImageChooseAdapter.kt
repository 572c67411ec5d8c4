/*
 * Shows the user's picked local images as a list, each with a delete button and tap-to-preview.
 * Binding loads each LocalMedia path into its cell. A delete removes the item from mData, notifies
 * the list, and posts the removed item on the LiveDataBus channel "deltet". A tap opens
 * PictureSelector's external preview over the whole list.
 */
package com.garnonex.chat.chat.setting.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.youzan.titan.TitanAdapter
import com.garnonex.chat.R
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.utils.LiveDataBus

class ImageChooseAdapter(private var mContext: Activity, private var maxPics: Int) :
    TitanAdapter<LocalMedia>() {

    override fun createVHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent!!.context)
                .inflate(R.layout.topic_gv_filter_image, parent, false)
        return ImageChooseViewHolder(view, this)
    }

    override fun getAdapterItemId(position: Int): Long {
        return 0
    }

    override fun getItemViewType(position: Int): Int {
        // There is one view type, so every row uses the same layout and ImageChooseViewHolder.
        return 0
    }

    override fun showItemView(holder: RecyclerView.ViewHolder?, position: Int) {
        val item = getItem(position)
        val viewHolder = holder as ImageChooseViewHolder
        viewHolder.ll_del.visibility = View.VISIBLE
        viewHolder.ll_del.onClick {
            // The position is read at click time because earlier removals can shift this row.
            // NO_POSITION means the holder no longer maps to an item, so nothing is removed.
            val adapterPosition = holder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                this.mData.removeAt(adapterPosition)
                notifyItemRemoved(adapterPosition)
                // This rebinds every row after the removed one, so their preview listeners capture
                // their new positions.
                notifyItemRangeChanged(adapterPosition, this.mData.size)
                // Tell listeners which picture was removed
                LiveDataBus.get().with("deltet").postValue(item)
            }
        }
        ImageLoaderUtils.display(mContext, viewHolder.iv_show, item.path)
        viewHolder.iv_show.onClick {
            PictureSelector.create(this.mContext)
                .themeStyle(R.style.picture_default_style)
                .openExternalPreview(position, this.mData)
        }
    }

    /**
     * The holder looks up its three views once, when it is inflated.
     */
    class ImageChooseViewHolder(itemView: View, internal var mAdapter: ImageChooseAdapter) :
        RecyclerView.ViewHolder(itemView) {
        internal var iv_show: ImageView = itemView.findViewById<View>(R.id.fiv) as ImageView
        internal var iv_del: ImageView = itemView.findViewById<View>(R.id.iv_del) as ImageView
        internal var ll_del: LinearLayout = itemView.findViewById<View>(R.id.ll_del) as LinearLayout
    }
}
