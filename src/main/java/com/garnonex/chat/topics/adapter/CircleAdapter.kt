/*
 * Binds a list of topic posts to a RecyclerView and sends like/unlike requests for them. Each
 * row's view type depends on whether the post's thumbnail JSON array has entries. `createVHolder`
 * passes that type to `DefaultViewHolder`, which inflates the image area only for image rows.
 * `showItemView` then fills the row from the bean and wires share, like and comment taps. A like
 * tap goes through `doTopoc`, which calls the API and, on success, updates the same bean and
 * views. `expandedPositions` is shared by every row so expanded text survives recycling.
 */
package com.garnonex.chat.topics.adapter

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.pelvirex.base.utils.RelativeDateFormat
import com.youzan.titan.TitanAdapter
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.widget.BigImagePagerActivity
import com.garnonex.chat.chat.widget.topic.ExpandableTextView
import com.garnonex.chat.chat.widget.topic.MultiImageView
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.kotlion.showPrized
import com.garnonex.chat.kotlion.toDrawable
import com.garnonex.chat.kotlion.visible
import com.garnonex.chat.topics.bean.TopicListDetailBean
import com.garnonex.chat.topics.presenter.TopicListDetailImpl
import com.garnonex.chat.topics.ui.activity.CommentListActivity
import com.garnonex.chat.topics.ui.activity.TopicListDetailActivity
import com.garnonex.chat.utils.FJsonUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 圈子列表adapter
 */
class CircleAdapter(var mContext: Activity, var impl: TopicListDetailImpl) : TitanAdapter<TopicListDetailBean>() {
    // Which posts' text the user expanded, by position; every row reads and writes it.
    private val expandedPositions = SparseBooleanArray()
    /**
     * The ordinals are the view-type ints: DEFAULT is 0 and IMAGE is 1. `getItemViewType`,
     * `showItemView` and the holder all compare against these ordinals.
     */
    enum class ITEM_TYPE {
        ITEM_VIEW_TYPE_DEFAULT, // 默认为纯文本
        ITEM_VIEW_TYPE_IMAGE // 包含图片
    }

    /**
     * Both row types inflate the same layout; only the `viewType` handed to the holder decides
     * whether the image stub is inflated.
     */
    override fun createVHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        //引用模板得到该模板的根view
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_topic_detail_list, parent, false)
        // The holder fixes its image area at construction, so RecyclerView must reuse it only for
        // rows of the same view type.
        val viewHolder = DefaultViewHolder(view, viewType, mContext)
        return viewHolder
    }

    /**
     * 实现展示圈子列表页面动态
     */
    override fun showItemView(holder: RecyclerView.ViewHolder?, position: Int) {
        //item布局数据
        var data = getItem(position)
        //图片缩略图地址
        val thumburls = FJsonUtils.str2JsonArray(data.thumburls)
        //图片全屏地址
        val imageUrls = FJsonUtils.str2JsonArray(data.imageurls)
        // Writes the bound adapter position onto the bean itself, so the bean carries the index it
        // was last shown at.
        data.pos = position
        (holder as DefaultViewHolder).run {
            //头像
            ImageLoaderUtils.display(mContext, itemListTopicHeadIv, data.faceurl)
            //昵称
            itemListTopicNameTv.text = data.nickname
            //发帖时间
            itemListTopicTimeTv.text = " | ${RelativeDateFormat.format(data.passtime!!)}"
            // In text rows `multiImageView` is null, so the `?.` calls here and in the else branch
            // do nothing.
            if (getItemViewType(position) == ITEM_TYPE.ITEM_VIEW_TYPE_IMAGE.ordinal) {
                multiImageView?.visible(true)
                // The type was chosen from the same `thumburls` string, so an image row normally
                // has a non-empty list; this check guards the binding anyway.
                if (!thumburls.isEmpty()) {
                    //展示图片
                    multiImageView?.setList(thumburls)
                    // The lambda's `position` shadows the row position. It is the tapped image's
                    // index, which opens the full-size `imageUrls` list at that image.
                    multiImageView?.setOnItemClickListener(MultiImageView.OnItemClickListener { view, position ->
                        BigImagePagerActivity.startImagePagerActivity(mContext, imageUrls, position, null, "", true)
                    })
                }
            } else {
                multiImageView?.visible(false)
            }
            //描述信息
            itemListTopicContentTv?.setText(data.descript, position, expandedPositions)
            //点赞数
            itemListTopicFavortTv.text = data.prizetimes.toString()
            //评论数
            itemListTopicCommentTv.text = data.replytimes.toString()
            //分享数
            itemListTopicShareTv.text = data.sharetimes.toString()
            //置顶
            if (data.stickflag != null && data.stickflag == 1) {
                // Only `stickflag == 1` shows the pin icon; null or any other value hides it. Each
                // else branch is needed because a recycled holder may still show the previous
                // post's state.
                itemListTopicFlagiv.visible(true)
            } else {
                itemListTopicFlagiv.visible(false)
            }
            //精选
            if (data.flag != null && data.flag == 2) {
                // Only `flag == 2` shows the featured label, whose text comes from a string
                // resource.
                itemListTopicFlagTv.visible(true)
                itemListTopicFlagTv.text = mContext.getString(R.string.im_topic_flag)
            } else {
                itemListTopicFlagTv.visible(false)
            }
            //发帖地址
            if (!data.place.isNullOrEmpty()) {
                // The place is shown with two leading spaces; a null or empty place hides the
                // view.
                itemListTopicAddressTv.visible(true)
                itemListTopicAddressTv.text = "  ${data.place}"
            } else {
                itemListTopicAddressTv.visible(false)
            }
            //点赞状态
            if (data.showPrized!!) {
                // `showPrized` must be non-null here. true selects the filled like icon and false
                // selects the selector icon.
                itemListTopicFavortIv.background = R.drawable.icon_favort_select.toDrawable(mContext)
            } else {
                itemListTopicFavortIv.background = R.drawable.ico_favort_selector.toDrawable(mContext)
            }
            //分享
            itemListTopicShareLin?.onClick {
                (mContext as TopicListDetailActivity).generate(data)
            }
            //点赞
            itemListTopicFavortLin?.onClick {
                // Listeners are replaced on every bind, so each tap acts on the bean bound now.
                // The share click above casts `mContext`, so sharing needs a
                // `TopicListDetailActivity` host.
                doTopoc(data.itemid.toString(),
                    data.showPrized!!,
                    (holder as DefaultViewHolder).itemListTopicFavortIv,
                    (holder as DefaultViewHolder).itemListTopicFavortTv,
                    data,
                    (holder as DefaultViewHolder).itemListTopicShareFra)
            }
            //回复
            itemListTopicCommentLin?.onClick {
                // Opens the comment list for this bean, passing `true` as the start flag.
                CommentListActivity.start(mContext, data, true)
            }
        }
    }

    /**
     * 为每一个item设置不同的类型
     */
    override fun getItemViewType(position: Int): Int {
        // Parses the thumbnail JSON on every call. An empty array gives DEFAULT (0), and one or
        // more entries give IMAGE (1).
        val thumbUrl = FJsonUtils.str2JsonArray(mData[position].thumburls)
        if (thumbUrl.size == 0) {
            //文字
            return ITEM_TYPE.ITEM_VIEW_TYPE_DEFAULT.ordinal
        } else {
            //图文
            return ITEM_TYPE.ITEM_VIEW_TYPE_IMAGE.ordinal
        }
    }

    /**
     *  定义item内部组件
     */
    class DefaultViewHolder(itemView: View, type: Int, context: Context) : RecyclerView.ViewHolder(itemView) {
        /**
         * `type` and `mContext` are kept from the constructor; only `init` reads `type`.
         */
        private var type: Int = 0
        private var mContext: Context? = null
        internal var itemListTopicHeadIv: ImageView//头像
        internal var itemListTopicNameTv: TextView//昵称
        internal var itemListTopicTimeTv: TextView//时间
        internal var itemListTopicContentTv: ExpandableTextView//描述信息
        /**
         * Stays null for text rows, because the image layout is never inflated for them.
         */
        internal var multiImageView: MultiImageView? = null//图片信息
        internal var itemListTopicAddressTv: TextView//发帖地址
        internal var itemListTopicFlagTv: TextView//精选
        internal var itemListTopicFlagiv: ImageView//置顶
        internal var itemListTopicFavortTv: TextView//点赞数量
        internal var itemListTopicFavortIv: ImageView//点赞状态
        internal var itemListTopicCommentTv: TextView//评论
        internal var itemListTopicShareTv: TextView//分享数
        internal var itemListTopicShareLin: LinearLayout//分享
        internal var itemListTopicShareFra: FrameLayout//点赞提醒
        internal var itemListTopicCommentLin: LinearLayout//评论
        internal var itemListTopicFavortLin: LinearLayout//点赞
        internal var linkOrImgViewStub: ViewStub

        /**
         * Looks up every row view once, so binding does no further `findViewById` calls.
         */
        init {
            this.type = type
            this.mContext = context
            itemListTopicHeadIv = itemView.findViewById(R.id.item_circle_user_icon_iv)
            itemListTopicNameTv = itemView.findViewById(R.id.item_circle_user_name_tv)
            itemListTopicTimeTv = itemView.findViewById(R.id.item_circle_content_time_tv)
            itemListTopicContentTv = itemView.findViewById(R.id.item_circle_content_tv)
            itemListTopicAddressTv = itemView.findViewById(R.id.item_list_topic_address_tv)
            itemListTopicFlagTv = itemView.findViewById(R.id.item_list_topic_flag_tv)
            itemListTopicFlagiv = itemView.findViewById(R.id.item_list_topic_flag_iv)
            itemListTopicFavortTv = itemView.findViewById(R.id.item_list_topic_favort_tv)
            itemListTopicFavortIv = itemView.findViewById(R.id.item_list_topic_favort_iv)
            itemListTopicCommentTv = itemView.findViewById(R.id.item_list_topic_comment_tv)
            itemListTopicShareTv = itemView.findViewById(R.id.item_circle_share_tv)
            itemListTopicShareLin = itemView.findViewById(R.id.item_list_topic_share_lin)
            itemListTopicShareFra = itemView.findViewById(R.id.item_list_topic_share_fra)
            itemListTopicCommentLin = itemView.findViewById(R.id.item_list_topic_comment_lin)
            itemListTopicFavortLin = itemView.findViewById(R.id.item_list_topic_favort_lin)

            linkOrImgViewStub = itemView.findViewById(R.id.item_circle_content_viewstub)

            // Inflating replaces the stub in the hierarchy, so this runs only once per holder, at
            // creation. The `MultiImageView` exists only after that inflation.
            if (type == ITEM_TYPE.ITEM_VIEW_TYPE_IMAGE.ordinal) {
                linkOrImgViewStub.setLayoutResource(R.layout.item_circle_viewstub_imgbody)
                linkOrImgViewStub.inflate()
                multiImageView = itemView.findViewById(R.id.item_circle_multi_MI) as MultiImageView
            }
        }
    }

    /**
     * Asks the server to flip the like state: `prize` is 1 when the post is not liked yet and 0
     * when it is. The request runs on the IO scheduler and the result arrives on the main thread.
     * Its subscription is added to `impl.mRxManage`.
     */
    private fun doTopoc(itemid: String, prize: Boolean, iv: ImageView, tv: TextView, data: TopicListDetailBean, view: FrameLayout) {
        impl.mRxManage.add(Api.getDefault().topicItem(
            createMap(
                "action" to "prizeitem",
                "itemid" to itemid, "prize" to if (!prize) 1 else 0)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseSubscriber<SimpleRes>() {
                override fun _onNext(result: SimpleRes?) {
                    // Only a non-null result with code 200 changes local state. Anything else
                    // shows the server message, which is null when the result is null.
                    if (result != null && result.code == 200) {
                        // The count adjustment reads the old state, so it must come before the
                        // flip below. Example: count 5 and not liked becomes 6 and liked, with
                        // `isprized` 1.
                        if (data.showPrized!!) {
                            data.prizetimes = data.prizetimes!! - 1
                        } else {
                            data.prizetimes = data.prizetimes!! + 1
                        }
                        data.showPrized = !data.showPrized!!
                        data.isprized = if (data.showPrized!!) 1 else 0
                        if (data.showPrized!!) {
                            // Becoming liked sets the filled icon and runs `showPrized` on the
                            // frame; becoming unliked only restores the selector icon.
                            iv.background = R.drawable.icon_favort_select.toDrawable(mContext)
                            view.showPrized()
                        } else {
                            iv.background = R.drawable.ico_favort_selector.toDrawable(mContext)
                        }
                        // Shows the adjusted count on the same `TextView` the tap came from.
                        tv.text = data.prizetimes.toString()
                    } else {
                        impl.mView.showErrorTip(result?.message)
                    }
                }
            })
        )
    }

    /**
     * Returns 0 for every position.
     */
    override fun getAdapterItemId(position: Int): Long {
        return 0
    }
}
