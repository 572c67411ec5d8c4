/*
 * Shows saved chat messages through TitanAdapter, with a swipe menu on each row offering relay and
 * delete. showItemView fills in the sender's nickname, time and avatar. It then picks which of
 * three content views is visible from objectName: image, text, or voice with its duration read
 * from JSON content. Taps on the row body and on the swipe buttons go to an ActionListener with
 * the row's position. Because that listener is lateinit, setActionListener must be called before
 * any tap.
 */
package com.garnonex.chat.chat.main.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.youzan.titan.TitanAdapter
import com.garnonex.chat.R
import com.garnonex.chat.chat.main.bean.MyCollectionDetailsBean
import com.garnonex.chat.kotlion.onClick

import io.rong.imkit.widget.AsyncImageView

import org.json.JSONObject

class MyCollectionAdapter(private val mContext: Context) : TitanAdapter<MyCollectionDetailsBean>() {

    private lateinit var actionListener:ActionListener
    private var swipeEnable = true

    /**
     * Callbacks the host implements. Each one receives the position that showItemView was given
     * when the row was bound.
     */
    interface ActionListener{
        fun onClick(position: Int)
        fun onRelay(position: Int)
        fun onDelete(position: Int)
    }

    /**
     * Looks up every child view once, when the row is created, so binding does not repeat
     * findViewById.
     */
    private class MyCollectionHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        internal var avatar:AsyncImageView
        internal var nickname:TextView
        internal var time:TextView
        internal var imageCollection:AsyncImageView
        internal var textCollection:TextView
        internal var voiceCollection:LinearLayout
        internal var voiceDuration:TextView
        internal var swipe:SwipeMenuLayout
        internal var detals:LinearLayout
        internal var relay:Button
        internal var delete:Button

        init {
            avatar=itemView.findViewById(R.id.avatar)
            nickname=itemView.findViewById(R.id.tv_nickname)
            time=itemView.findViewById(R.id.time)
            textCollection=itemView.findViewById(R.id.text_collection)
            imageCollection=itemView.findViewById(R.id.image_collection)
            voiceCollection=itemView.findViewById(R.id.voice_collection)
            voiceDuration=itemView.findViewById(R.id.voice_duration)
            swipe=itemView.findViewById(R.id.swipe_layout)
            detals=itemView.findViewById(R.id.details_layout)
            relay=itemView.findViewById(R.id.relay_btn)
            delete=itemView.findViewById(R.id.delete_btn)
        }
    }


    override fun createVHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =LayoutInflater.from(parent.context)
            .inflate(R.layout.item_my_collection, parent, false)
        return MyCollectionHolder(view)
    }

    override fun showItemView(holder: RecyclerView.ViewHolder, position: Int) {
        val detailsBean: MyCollectionDetailsBean = getItem(position)
        val mHolder = holder as MyCollectionHolder
        mHolder.nickname.text=detailsBean.nickName
        mHolder.time.text=detailsBean.createTime
        mHolder.avatar.setAvatar(detailsBean.faceUrl, R.drawable.icon_more_operation_share_sx)
        // Applied on every bind because holders are reused, so each row takes the flag value
        // current at its latest bind.
        mHolder.swipe.setSwipeEnable(swipeEnable)
        //转发事件
        mHolder.relay.onClick{
            // Relay closes the menu with an animation, whereas delete below closes it at once.
            // Both close before calling the listener.
            mHolder.swipe.smoothClose()
            actionListener.onRelay(position)
        }
        //删除事件
        mHolder.delete.onClick{
            mHolder.swipe.quickClose()
            actionListener.onDelete(position)
        }
        mHolder.detals.onClick{
            actionListener.onClick(position)
        }

        // An objectName matching none of the three branches changes no visibility, so a recycled
        // row keeps the content views of its previous message.
        when(detailsBean.objectName){
            "RC:ImgMsg"->{
                mHolder.textCollection.visibility=View.GONE
                mHolder.imageCollection.visibility=View.VISIBLE
                mHolder.voiceCollection.visibility=View.GONE
                // For image messages, the content string is passed to setAvatar as the image
                // source.
                mHolder.imageCollection.setAvatar(detailsBean.content, R.drawable.de_default_portrait)
            }
            "RC:TxtMsg"->{
                mHolder.textCollection.visibility=View.VISIBLE
                mHolder.imageCollection.visibility=View.GONE
                mHolder.voiceCollection.visibility=View.GONE
                mHolder.textCollection.text=detailsBean.content
            }
            "RC:VcMsg"->{
                mHolder.textCollection.visibility=View.GONE
                mHolder.imageCollection.visibility=View.GONE
                mHolder.voiceCollection.visibility=View.VISIBLE
                // Voice content must be a JSON object whose duration field is a string. A numeric
                // value fails the cast below and throws; a value of "12" shows as 12秒.
                val jsonObject= JSONObject(detailsBean.content)
                val duration=jsonObject["duration"] as String
                mHolder.voiceDuration.text="${duration}秒"
            }
        }
    }


    override fun getAdapterItemId(position: Int): Long {
        return 0
    }

    /**
     * Only stores the flag and requests no redraw, so rows already on screen keep their previous
     * setting until they are bound again.
     */
    fun setSwipeEnable(swipeEnable: Boolean) {
        this.swipeEnable = swipeEnable
    }

    fun setActionListener(listener: ActionListener) {
        this.actionListener = listener
    }
}
