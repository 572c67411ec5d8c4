/*
 * Shows one topic's feed of items under two tabs, with pull-to-refresh, load-more and share entry
 * points. initView reads the topic from the intent and wires the list, tabs, refresh layout and
 * share button. initData makes the first fetch through the presenter, and results return through
 * showTopicList or noData. Three fields carry the fetch state: type picks the tab, itemid is the
 * cursor sent with each request and advanced from the last returned row, and needClean tells
 * showTopicList whether the result replaces the list or extends it. The share views are inflated
 * off-screen and filled with text, images and a QR code holding a Base64 deep link.
 */
package com.garnonex.chat.topics.ui.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.zxing.client.result.ParsedResultType
import com.velnetor.rplib.widget.CircleImageView
import com.mylhyl.zxing.scanner.encode.QREncode
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.youzan.titan.internal.ItemClickSupport
import com.garnonex.chat.R
import com.garnonex.chat.base.CommonMvpActivity
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.widget.FullyLinearLayoutManager2
import com.garnonex.chat.chat.widget.RoundOvalImageView
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.kotlion.toColor
import com.garnonex.chat.kotlion.visible
import com.garnonex.chat.share.GeneratePictureManager
import com.garnonex.chat.share.SharePicModel
import com.garnonex.chat.share.share.ShareListener
import com.garnonex.chat.topics.adapter.CircleAdapter
import com.garnonex.chat.topics.bean.TopicListBean
import com.garnonex.chat.topics.bean.TopicListDetailBean
import com.garnonex.chat.topics.contract.TopicListDetailContract
import com.garnonex.chat.topics.presenter.TopicListDetailImpl
import com.garnonex.chat.utils.FJsonUtils
import com.garnonex.chat.utils.ShareUtils

import io.reactivex.functions.Consumer
import io.rong.imageloader.core.ImageLoader

import kotlin.Pair

import kotlinx.android.synthetic.main.im_activity_topics_list_detail.*

import org.jetbrains.anko.startActivity

import q.rorbin.badgeview.DisplayUtil

/**
 * Serves as its own MVP view: attachPresenterView hands this instance to the presenter, and
 * TopicListDetailImpl calls back into showTopicList, noData and showErrorTip.
 */
class TopicListDetailActivity : CommonMvpActivity<TopicListDetailContract.View, TopicListDetailImpl>(),
    TopicListDetailContract.View {
    override fun attachPresenterView(): TopicListDetailContract.View {
        return this
    }
    /**
     * Id of the last loaded item, used as the paging cursor (0 means first page)
     */
    var itemid = 0;
    /**
     * Selected tab index: 0 recommended, 1 newest
     */
    var type = 0;
    lateinit var adapter: CircleAdapter
    lateinit var bean: TopicListBean
    /**
     * True when the next result must replace the list (first load, refresh, tab change, update
     * event); load-more sets it to false so an empty page can end the list.
     */
    var needClean = true
    override fun initView() {
        // The topic arrives as a Serializable extra under TOPICBEAN, put there by start; an intent
        // without it makes this cast throw, and every later method reads bean.
        bean = intent.getSerializableExtra(TOPICBEAN) as TopicListBean
        toolbar.showback().title = bean.title
        toolbar.setRightButtonBg(R.drawable.ic_topic_forward)
        toolbar.showTitleDividers()
        toolbar.setRightButtOnClickLinster(View.OnClickListener {
                ShareUtils.getBitmap(
                    view, DisplayUtil.dp2px(
                        this@TopicListDetailActivity, 385f
                    ), DisplayUtil.dp2px(this@TopicListDetailActivity, 380f)
                )
                // The shared link carries only the topicid; success shows a toast, failure shows
                // the exception message if there is one, and cancel does nothing.
                ShareUtils.ShowTopicShare(
                    this@TopicListDetailActivity, bean.title, bean.title,
                    "http://agent.example/topic/TopicDetail?topicid=" + bean.topicid,
                    object : ShareListener() {
                        override fun shareSuccess() {
                            showLongToast("分享成功")
                        }

                        override fun shareFailure(e: Exception?) {
                            showErrorToast(e?.message)
                        }

                        override fun shareCancel() {
                        }
                    })
            })
        ImageLoaderUtils.display(
            this@TopicListDetailActivity,
            topic_detail_iv,
            bean.imageurl
        )
        // mPresenter!! throws if the presenter is not yet set, so this line depends on the base
        // class creating it before initView.
        adapter = CircleAdapter(this, mPresenter!!)
        topics_item_rv.adapter = adapter
        var layoutman = FullyLinearLayoutManager2(this@TopicListDetailActivity)
        layoutman.isSmoothScrollbarEnabled = true
        topics_item_rv.layoutManager = layoutman
        topics_item_rv.setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView?, view: View, position: Int, id: Long) {
                // copy gives the clicked row the topic's title without changing the item held by
                // the adapter.
                CommentListActivity.start(this@TopicListDetailActivity, adapter.getItem(position).copy(title = bean.title), false)
            }
        })
        // Nested scrolling is off because topic_detail_sl drives scrolling: initscall makes it ask
        // the list whether it can scroll and pass leftover fling velocity to it.
        topics_item_rv?.let {
            it.setHasFixedSize(true)
            it.isNestedScrollingEnabled = false
        }
        initscall()
        initshare()
        onClick(topic_detail_fab){
            CirclePublishActivity.start(this@TopicListDetailActivity,bean)
        }
        refresh_layout.isEnableRefresh = true
        // Resetting the cursor to 0 and setting needClean makes showTopicList clear the adapter
        // before adding the fresh first page.
        refresh_layout.setOnRefreshListener {
            itemid = 0
            needClean = true
            mPresenter?.getTopicDetail(bean.topicid, itemid, type)
        }

        // Load-more keeps the current itemid as the cursor, so the request continues after the
        // last row shown.
        refresh_layout.setOnLoadMoreListener {
            needClean = false
            mPresenter?.getTopicDetail(bean.topicid, itemid, type)
        }
    }


    lateinit var view: View
    private fun initshare() {
        // The share card is inflated with no parent, so it stays detached and is only filled with
        // the title, cover image and QR code.
        view = layoutInflater.inflate(R.layout.topic_share_layout, null)
        view.findViewById<TextView>(R.id.topic_share_title_tv).text = bean.title
        ImageLoader.getInstance().displayImage(bean.imageurl, view.findViewById<ImageView>(R.id.topic_share_bg_iv))
        var bit_center: Bitmap =
            BitmapFactory.decodeResource(resources, R.drawable.icon_favort_select)
        val bmp = BitmapFactory.decodeResource(resources, R.color.black)
        var data = FJsonUtils.map2json(mapOf(Pair("topicid", bean.topicid.toString())))
        // NO_WRAP keeps the Base64 on one line, so the deep link holds no line breaks; the payload
        // is the one-entry map serialized by FJsonUtils.map2json.
        var contents = "com.garnonex.chat://topicdetail?data=" + Base64.encodeToString(data.toByteArray(), Base64.NO_WRAP)
        var qrcode = QREncode.Builder(this@TopicListDetailActivity)
            .setColors(
                R.color.black.toColor(this@TopicListDetailActivity),
                R.color.black.toColor(this@TopicListDetailActivity),
                R.color.black.toColor(this@TopicListDetailActivity),
                R.color.black.toColor(this@TopicListDetailActivity)
            )
            .setQrBackground(bmp)
            //设置内容边界大小
            .setMargin(0)
            .setParsedResultType(if (TextUtils.isEmpty(contents)) ParsedResultType.URI else ParsedResultType.TEXT)
            .setContents(contents)
            .setSize(700)
            .setLogoBitmap(bit_center, 90)
            .build().encodeAsBitmap()
        view.findViewById<ImageView>(R.id.topic_share_qrcode).setImageBitmap(qrcode)
    }

    /**
     * Renders a share picture for one item from the window's root view, that item and the topic.
     * When the generator reports no error and a bitmap, the share sheet opens with the item's
     * descript as its text; otherwise a short error toast is shown.
     */
    fun generate(data: TopicListDetailBean) {
        val root: ViewGroup = window.decorView as ViewGroup
        val model = SharePicModel(root, data, bean)
        GeneratePictureManager.getInstance()
            .generate(model, object : GeneratePictureManager.OnGenerateListener {
                override fun onGenerateFinished(e: Throwable?, bitmap: Bitmap?) {
                    //分享数据
                    if (e == null && bitmap != null) {
                        ShareUtils.ShowTopicShare(
                            this@TopicListDetailActivity,
                            bean.title,
                            data.descript,
                            "http://agent.example/topic/TopicDetail?topicid=" + bean.topicid,
                            object : ShareListener() {
                                override fun shareSuccess() {
                                    showLongToast("分享成功")
                                }

                                override fun shareFailure(e: Exception?) {
                                    showErrorToast(e?.message)
                                }

                                override fun shareCancel() {
                                }
                            })
                    } else {
                        Toast.makeText(this@TopicListDetailActivity, "分享数据异常", Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    lateinit var view2: View

    /**
     * Builds the detached share card for a single item: author name, avatar, description and an
     * item deep-link QR code. It stores the card in view2 and returns it.
     */
    fun initshare2(data: TopicListDetailBean): View {
        view2 = layoutInflater.inflate(R.layout.topic_comment_share_layout, null)
        view2.findViewById<TextView>(R.id.comment_share_title_tv).text = "# 私讯话题：${bean.title}"
        view2.findViewById<TextView>(R.id.comment_share_name_tv).text = data.nickname
        ImageLoader.getInstance().displayImage(data.faceurl, view2.findViewById<CircleImageView>(R.id.comment_share_head_iv))
        var imgList = FJsonUtils.str2JsonArray(data.imageurls)
        // When there are images, the first one is shown; when there are none, the image view is
        // hidden and the description may use up to 8 lines.
        if (!imgList.isEmpty()) {
            view2.findViewById<RoundOvalImageView>(R.id.comment_share_bg_iv).visible(true)
            ImageLoader.getInstance().displayImage(
                imgList[0],
                view2.findViewById<RoundOvalImageView>(R.id.comment_share_bg_iv)
            )
        } else {
            view2.findViewById<TextView>(R.id.comment_share_content_tv).maxLines = 8
            view2.findViewById<RoundOvalImageView>(R.id.comment_share_bg_iv).visible(false)
        }
        view2.findViewById<TextView>(R.id.comment_share_content_tv).text = data.descript
        var bit_center: Bitmap =
            BitmapFactory.decodeResource(resources, R.drawable.icon_favort_select)
        val bmp = BitmapFactory.decodeResource(resources, R.color.black)
        // From here on, data names the serialized string and no longer the item, so every field of
        // the item has to be read above this line.
        var data = FJsonUtils.map2json(mapOf(Pair("itemid", data.itemid.toString())))
        var contents = "com.garnonex.chat://itemdetail?data=" + Base64.encodeToString(data.toByteArray(), Base64.NO_WRAP)
        var qrcode = QREncode.Builder(this@TopicListDetailActivity)
            .setColors(
                R.color.black.toColor(this@TopicListDetailActivity),
                R.color.black.toColor(this@TopicListDetailActivity),
                R.color.black.toColor(this@TopicListDetailActivity),
                R.color.black.toColor(this@TopicListDetailActivity)
            )
            .setQrBackground(bmp)
            //设置内容边界大小
            .setMargin(0)
            .setParsedResultType(if (TextUtils.isEmpty(contents)) ParsedResultType.URI else ParsedResultType.TEXT)
            .setContents(contents)
            .setSize(700)
            .setLogoBitmap(bit_center, 90)
            .build().encodeAsBitmap()
        view2.findViewById<ImageView>(R.id.comment_share_qrcode).setImageBitmap(qrcode)
        return view2
    }

    /**
     * Sets up the two tabs and links the scroll container to the list. Index 0 is the recommended
     * tab and index 1 the newest, which become type.
     */
    private fun initscall() {
        topic_detail_tab.reset()
        topic_detail_tab.setHasIndicator(false)
        topic_detail_tab.setIndicatorPosition(false)
        topic_detail_tab.setBackgroundColor(R.color.title_bar_bg.toColor(this))
        var one =
            QMUITabSegment.Tab("推荐")
        one.setTextColor(R.color.color_3.toColor(this), R.color.color_1.toColor(this))
        one.textSize = resources.getDimension(R.dimen.font_mid).toInt()
        var two =
            QMUITabSegment.Tab("最新")
        two.setTextColor(R.color.color_3.toColor(this), R.color.color_1.toColor(this))
        // The selected tab uses font_mid and the others font_slim; tab one starts selected, so it
        // starts at the larger size.
        two.textSize = resources.getDimension(R.dimen.font_slim).toInt()
        topic_detail_tab.addTab(
            one
        )
        topic_detail_tab.addTab(
            two
        )
        topic_detail_tab.selectTab(0)
        topic_detail_tab.notifyDataChanged()
        topic_detail_tab.addOnTabSelectedListener(object : QMUITabSegment.OnTabSelectedListener {
            // Switching tabs restarts paging: type takes the index, the cursor goes back to 0 and
            // needClean is set, so the old tab's rows are cleared.
            override fun onTabSelected(index: Int) {
                var tab = topic_detail_tab.getTab(index)
                tab.textSize = resources.getDimension(R.dimen.font_mid).toInt()

                type = index
                needClean = true
                itemid = 0
                updateList()

            }

            override fun onDoubleTap(index: Int) {
            }

            override fun onTabUnselected(index: Int) {
                var tab = topic_detail_tab.getTab(index)
                tab.textSize = resources.getDimension(R.dimen.font_slim).toInt()
                topic_detail_tab.notifyDataChanged()
            }

            // Tapping the tab that is already selected reloads its first page in the same way.
            override fun onTabReselected(index: Int) {
                type = index
                needClean = true
                itemid = 0
                updateList()
            }
        })
        topic_detail_sl.setDraggableView(topic_detail_tab)
        topic_detail_sl.setCanScrollVerticallyDelegate { direction -> topics_item_rv.canScrollVertically(direction) }
        topic_detail_sl.setOnFlingOverListener { velocityY, consumed -> topics_item_rv.smoothScrollBy(0, velocityY) }
        // Keep the tab bar pinned once the header has scrolled out
        topic_detail_sl.addOnScrollChangedListener { y, oldY, maxY ->
            var offset: Float = if (y < maxY) 0f else (y - maxY).toFloat()
            topic_detail_tab.translationY = offset
        }
    }

    /**
     * Defaults to the current cursor and tab; callers reset itemid first when they want the first
     * page.
     */
    private fun updateList(item: Int = itemid, tp: Int = type) {
        mPresenter?.getTopicDetail(bean.topicid, item, tp)
    }

    override fun setLayoutId(): Int {
        return R.layout.im_activity_topics_list_detail
    }

    /**
     * Uses bean and adapter, so initView must have run first.
     */
    override fun initData() {
        mPresenter?.getTopicDetail(bean.topicid, itemid, type)
        // Inside this lambda, bean is the event's item and not the topic field; it replaces the
        // row at its pos, and a null pos throws.
        rxManager.onSticky<TopicListDetailBean>("topic", Consumer { bean ->
            adapter.update(bean.pos!!, bean)
        })
        // An UPDATA_BEAN event reloads the first page of the current tab, with needClean set so
        // the list is replaced.
        rxManager.on<Int>(UPDATA_BEAN, Consumer {
            itemid = 0
            needClean = true
            mPresenter?.getTopicDetail(bean.topicid, itemid, type)
        })
    }

    override fun showErrorTip(msg: String) {
        showErrorToast(msg)
    }

    /**
     * Example: after a refresh itemid is 0, and the page returns rows whose last itemid is 37; the
     * adapter is cleared, the rows are added and itemid becomes 37 for the next load-more. If that
     * load-more then returns nothing with needClean false, only the first branch runs, and its
     * last argument true, against false below, marks the end of the list.
     */
    override fun showTopicList(listData: List<TopicListDetailBean>) {
        if (listData.size <= 0 && !needClean) {
            refresh_layout.finishLoadMore(500, true, true)
        } else {
            needClean = false
            when (itemid) {
                // A cursor of 0 or -1 means a first page, so old rows are cleared and the refresh
                // indicator is stopped; later pages only append.
                0, -1 -> {
                    adapter.clearData()
                    refresh_layout.finishRefresh()
                }
            }
            // Advances the paging cursor to the last row's itemid, which the next load-more sends.
            // An empty page keeps the cursor.
            itemid = listData.lastOrNull()?.itemid ?: itemid
            adapter.addDataEnd(listData)
            refresh_layout.finishLoadMore(500, true, false)
        }
        topic_detail_tab.notifyDataChanged()
    }

    /**
     * Ends load-more the same way as an empty load-more page, marking that there is no more data.
     */
    override fun noData() {
        refresh_layout.finishLoadMore(500, true, true)
    }

    companion object {

        const val UPDATA_BEAN = "updata_topic_list"
        /**
         * The same key is written by start and read by initView, so both must keep using this
         * constant.
         */
        const val TOPICBEAN = "GroupMember"
        @JvmStatic
        fun start(context: Context, bean: TopicListBean) {
            context.startActivity<TopicListDetailActivity>(TopicListDetailActivity.TOPICBEAN to bean)
        }
    }
}
