/*
 * Shows the plugin modules of a RongExtension as a RecyclerView grid of icon-and-title cells and
 * forwards taps on a cell to that plugin. The item count and every bind read
 * mRongExtension.pluginModules directly, so the adapter keeps no copy of the list. A tap on either
 * the row layout or the icon calls the plugin's onClick with the fragment given at construction,
 * which lets the plugin collapse that fragment's panel or start its own UI.
 */
package com.garnonex.chat.rong

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.garnonex.chat.R

import io.rong.imkit.RongExtension
import io.rong.imkit.plugin.IPluginModule

class ConversationExtensionAdapter(private val mFragment: Fragment, private val mRongExtension: RongExtension) : RecyclerView.Adapter<ConversationExtensionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.im_item_conversation_extension, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        // Each entry is cast to IPluginModule. Binding also calls obtainDrawable, which for
        // PokePlugin is the only place its context field is set, so a cell must be bound before
        // its plugin can be clicked.
        viewHolder.title.text = (mRongExtension.pluginModules[position] as IPluginModule).obtainTitle(mRongExtension.context)
        viewHolder.img.setImageDrawable((mRongExtension.pluginModules[position] as IPluginModule).obtainDrawable(mRongExtension.context))
        // The listener captures the position from this bind, so it keeps targeting that index
        // until the cell is bound again.
        viewHolder.layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (mRongExtension.pluginModules[position] as IPluginModule).onClick(mFragment, mRongExtension)
            }
        })

        // The icon gets its own listener with the same action, so a tap on the image still reaches
        // the plugin.
        viewHolder.img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (mRongExtension.pluginModules[position] as IPluginModule).onClick(mFragment, mRongExtension)
            }
        })

    }

    override fun getItemCount(): Int {
        return mRongExtension.pluginModules.size
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var layout: RelativeLayout
        internal var img: ImageView
        internal var title: TextView


        init {
            // The ids are looked up in R.layout.im_item_conversation_extension, inflated in
            // onCreateViewHolder.
            layout = itemView.findViewById<View>(R.id.layout) as RelativeLayout
            img = itemView.findViewById(R.id.extension_icon)
            title = itemView.findViewById(R.id.extension_title)
        }

    }
}
