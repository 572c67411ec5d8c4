/*
 * Shows one topic with its header, images, like and share counts, and a paged list of its
 * comments, and lets the user like the topic or a comment, reply through an emoticon keyboard, and
 * share a rendered card carrying a QR code. initView reads the topic bean from the intent, binds
 * the header, and wires the adapter, keyboard, refresh and share view. initData inflates the image
 * grid, requests the first page and observes the reply-count bus, so it relies on initView having
 * already set data. Presenter callbacks then update the view. Three fields carry state between
 * these steps: replyid is the paging cursor, targetid is the user being replied to, and temp is
 * the comment whose like is pending.
 */
package com.garnonex.chat.topics.ui.activity

import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.zxing.client.result.ParsedResultType
import com.hss01248.dialog.interfaces.MyItemDialogListener
import com.pelvirex.base.utils.RelativeDateFormat
import com.velnetor.rplib.widget.CircleImageView
import com.mylhyl.zxing.scanner.encode.QREncode
import com.sj.emoji.EmojiBean
import com.youzan.titan.QuickAdapter
import com.youzan.titan.holder.AutoViewHolder
import com.youzan.titan.internal.ItemClickSupport
import com.garnonex.chat.R
import com.garnonex.chat.base.CommonMvpActivity
import com.garnonex.chat.chat.setting.ReportActivity
import com.garnonex.chat.chat.utils.Constant
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.widget.BigImagePagerActivity
import com.garnonex.chat.chat.widget.LinDivider
import com.garnonex.chat.chat.widget.RoundOvalImageView
import com.garnonex.chat.chat.widget.topic.MultiImageView
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.kotlion.showPrized
import com.garnonex.chat.kotlion.toColor
import com.garnonex.chat.kotlion.visible
import com.garnonex.chat.share.share.ShareListener
import com.garnonex.chat.topics.bean.CommentList
import com.garnonex.chat.topics.bean.TopicListDetailBean
import com.garnonex.chat.topics.contract.CommentListContract
import com.garnonex.chat.topics.keyboard.SimpleCommonUtils
import com.garnonex.chat.topics.keyboard.simple.CommonEmoticonsKeyBoard
import com.garnonex.chat.topics.presenter.CommentListImpl
import com.garnonex.chat.utils.FJsonUtils
import com.garnonex.chat.utils.LiveDataBus
import com.garnonex.chat.utils.ShareUtils
import io.rong.imageloader.core.ImageLoader
import kotlinx.android.synthetic.main.im_activity_topics_commentlist.*
import org.jetbrains.anko.startActivity
import q.rorbin.badgeview.DisplayUtil
import sj.keyboard.data.EmoticonEntity
import sj.keyboard.interfaces.EmoticonClickListener
import sj.keyboard.widget.FuncLayout

/**
 * Acts at once as the MVP view for CommentListImpl, as the listener for the keyboard's function
 * panel, and as the click listener for emoticons on that keyboard.
 */
class CommentListActivity : CommonMvpActivity<CommentListContract.View, CommentListImpl>()
    , CommentListContract.View, FuncLayout.OnFuncKeyBoardListener, EmoticonClickListener<Any> {

    companion object {

        /**
         * Intent extra key for the serialized TopicListDetailBean, which initView reads back with
         * getSerializableExtra.
         */
        const val TOPICBEAN = "GroupMember"
        const val SHOWKEYBOARD = "showboard"

        /**
         * LiveDataBus channel carrying the new reply count as an Int; replySuccess posts on it and
         * the observer set up in initData consumes it.
         */
        const val NOTIFCOMMENT = "notifcomment"

        const val NOTIFSHARE = "notifshare"

        /**
         * Passes the bean and the keyboard flag as extras, so the bean must be Serializable for
         * initView's cast to succeed.
         */
        @JvmStatic
        fun start(context: Context, bean: TopicListDetailBean, showKeyboard: Boolean) {
            context.startActivity<CommentListActivity>(TOPICBEAN to bean, SHOWKEYBOARD to showKeyboard)
        }
    }

    lateinit var adapter: QuickAdapter<CommentList>

    /**
     * The topic being shown; prizeitem and the reply-count observer change it in place and then
     * post it on rxManager under "topic".
     */
    lateinit var data: TopicListDetailBean

    /**
     * Set to a row's model just before prizereply is requested, so the prizereply callback knows
     * which comment to toggle.
     */
    lateinit var temp: CommentList
    /**
     * Paging cursor: 0 asks for the first page, which showCommontList treats as a replacement, and
     * any other value is the replyid of the last loaded comment.
     */
    var replyid = 0

    lateinit var favortImage: ImageView
    /**
     * Top of the reply-count header, captured in onWindowFocusChanged; the keyboard's comment icon
     * scrolls to this position.
     */
    private var itemY: Int = 0

    var showKeyboard = false

    /**
     * User id of the comment being replied to; an empty value makes the send button post a
     * top-level comment.
     */
    var targetid = ""

    /**
     * Off-screen share layout, inflated by initShare and rendered to a bitmap only when share is
     * clicked.
     */
    lateinit var view: View

    override fun setLayoutId(): Int = R.layout.im_activity_topics_commentlist

    var items: List<CommentList> = ArrayList()

    override fun attachPresenterView(): CommentListContract.View = this


    override fun initView() {
        // The cast fails if the activity was started without the bean extra, as start always
        // supplies it.
        data = intent.getSerializableExtra(TOPICBEAN) as TopicListDetailBean
        showKeyboard = intent.getBooleanExtra(SHOWKEYBOARD, false)
        toolbar.showback().setTitle(data.nickname)

        toolbar.showRightButton()
        toolbar.showTitleDividers()
        toolbar.rightButton.setBackgroundResource(R.drawable.ico_more_red_selector)
        toolbar.rightButton.onClick {
            DialogUtils.showBottomSheet(listOf("举报"), "取消", object : MyItemDialogListener() {
                override fun onItemClick(text: CharSequence, position: Int) {
                    ReportActivity.start(this@CommentListActivity, data.itemid.toString(), 3)
                }

            })
        }
        comment_list_title.text = data.title
        ImageLoaderUtils.displayCircleHead(mContext, item_list_topic_head_iv, data.faceurl)
        item_list_topic_name_tv.text = data.nickname
        // The !! throws if the topic has no passtime.
        item_list_topic_time_tv.text = "  |  " + RelativeDateFormat.format(data.passtime!!)
        // The description text is still assigned below; it is only hidden when null or empty.
        if (data.descript.isNullOrEmpty()) {
            item_list_topic_content_tv.visible(false)
        }
        item_list_topic_content_tv.text = data.descript
        item_list_topic_favort_tv.text = "  " + data.prizetimes
        item_list_topic_share_tv.text = "  " + data.sharetimes
        if (!data.place.isNullOrEmpty()) {
            item_list_topic_address_tv.text = "  " + data.place
        } else {
            item_list_topic_address_tv.visible(false)
        }

        // The pin icon shows only when stickflag is exactly 1, and a null flag counts as unpinned.
        if(data.stickflag == null || data.stickflag != 1 ){
            comment_list_topic_flag_iv.visible(false)
        }else{
            comment_list_topic_flag_iv.visible(true)
        }

        // Sends the current liked state; the local count and icon change only later, in the
        // prizeitem callback.
        item_list_topic_favort_iv.onClick {
            mPresenter?.prizeitem(data.itemid.toString(), data.showPrized)
        }
        // A null or zero replytimes shows the no-comments text instead of a count.
        if (data.replytimes != null && data.replytimes != 0) {
            comment_item_reply_tv.text = data.replytimes.toString() + "条评论"
        } else {
            comment_item_reply_tv.text = "暂无评论"
        }



        item_list_topic_share_fra.onClick {
            // The card height depends on whether the topic has images: 385×611 dp with images,
            // 375×370 dp without, converted to pixels. imageUrls is filled by initShare at the end
            // of initView, before any click can happen.
            val bitmap: Bitmap = when {
                imageUrls.isNotEmpty() -> ShareUtils.getBitmap(
                        view,
                        DisplayUtil.dp2px(this, 385f),
                        DisplayUtil.dp2px(this, 611f)
                )
                else -> ShareUtils.getBitmap(
                        view,
                        DisplayUtil.dp2px(this, 375f),
                        DisplayUtil.dp2px(this, 370f)
                )
            }

            ShareUtils.ShowShareImage(this@CommentListActivity, bitmap, object : ShareListener() {
                override fun shareSuccess() {
                    showLongToast("分享成功")
                }

                override fun shareFailure(e: Exception?) {
                    showErrorToast(e?.message)
                }

                // Cancelling the share shows nothing.
                override fun shareCancel() {

                }

            })
        }

        // Any scroll collapses the keyboard and clears targetid, so a reply target chosen before
        // scrolling is dropped and the next send is a top-level comment.
        comment_item_ns.setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            (v?.getChildAt(0)?.measuredHeight!! - v.measuredHeight < scrollY)
            var bar = findViewById<CommonEmoticonsKeyBoard>(R.id.ek_bar)
            bar.reset()
            targetid = ""
        }

        // Binds one comment row per item; rows with a targetid show a reply prefix with the
        // target's name ahead of the text.
        adapter = object : QuickAdapter<CommentList>(R.layout.item_comment_list, items) {
            override fun bindView(holder: AutoViewHolder?, position: Int, model: CommentList) {
                holder?.getTextView(R.id.item_comment_name_tv)?.text = model.nickname
                holder?.getTextView(R.id.item_comment_time_tv)?.text = " | " + RelativeDateFormat.format(model.passtime!!)
                if (model.showPrized) {
                    holder?.getImageView(R.id.item_comment_favort_iv)?.setBackgroundResource(R.drawable.ic_comment_favort_select)
                } else {
                    holder?.getImageView(R.id.item_comment_favort_iv)?.setBackgroundResource(R.drawable.ico_comment_favort_selector)
                }
                holder?.getTextView(R.id.item_comment_favort_tv)?.text = "  " + model.prizetimes
                if (model.targetid.isNullOrEmpty()) {
                    holder?.getTextView(R.id.item_comment_tv)?.text = model.comment.toString()
                } else {
                    holder?.getTextView(R.id.item_comment_tv)?.text = "回复" + model.targetname + ":" + model.comment
                }
                // Only flage == 2 shows the tag text from R.string.im_comment_flag, and every
                // other value hides it.
                if (model.flage == 2) {
                    holder?.getTextView(R.id.item_list_comment_flag_tv)?.visible(true)
                    holder?.getTextView(R.id.item_list_comment_flag_tv)?.text = mContext.getString(R.string.im_comment_flag)
                } else {
                    holder?.getTextView(R.id.item_list_comment_flag_tv)?.visible(false)
                }
                // Remembers this row in temp so the prizereply callback updates the same comment.
                holder?.get<LinearLayout>(R.id.item_comment_favort_lin)?.onClick {
                    temp = model
                    mPresenter?.prizereply(model.replyid.toString(), model.showPrized)
                }
                ImageLoaderUtils.displayCircleHead(mContext, holder?.getImageView(R.id.item_comment_head_iv), model.faceurl)
            }
        }
        comment_item_rv.setBackgroundColor(R.color.activity_normal_bg.toColor(this))
        comment_item_rv.adapter = adapter
        // Scrolling is left to the surrounding NestedScrollView, so the header and the list move
        // together.
        comment_item_rv.isNestedScrollingEnabled = false
        comment_item_rv.layoutManager = LinearLayoutManager(this)
        comment_item_rv.addItemDecoration(LinDivider(
                this,
                0.5f,
                Constant.RECY_LINE_COLOR
        ))
        // Tapping a row opens the keyboard with a hint naming that commenter and makes their
        // userid the reply target.
        comment_item_rv.setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClick(parent: RecyclerView?, itemView: View?, position: Int, id: Long) {
                findViewById<CommonEmoticonsKeyBoard>(R.id.ek_bar)
                        .openKeyBoard("回复" + adapter.getItem(position).nickname)
                targetid = adapter.getItem(position).userid!!
            }

        })
        val kv = findViewById<CommonEmoticonsKeyBoard>(R.id.ek_bar)
        // Passes this activity as the emoticon click listener, so taps arrive in onEmoticonClick.
        kv.setAdapter(SimpleCommonUtils.getCommonAdapter(this, this))
        SimpleCommonUtils.initEmoticonsEditText(kv.etChat)
        //表情盘关注
        kv.addOnFuncKeyBoardListener(this)

        // Empty input shows an error. Otherwise the comment is posted against the topic's itemid,
        // with targetid when replying to someone or null for a top-level comment.
        kv.btnSend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var length = kv.etChat.text.toString().length
                if (length != 0) {
                    if (targetid.isEmpty()) {
                        mPresenter?.replyitem(null, data.itemid!!, kv.etChat.text.toString())
                    } else {
                        mPresenter?.replyitem(targetid, data.itemid!!, kv.etChat.text.toString())
                    }
                } else {
                    showErrorTip("评论内容不能为空")
                }

            }

        })
        // The keyboard bar has its own like icon; prizeitem keeps it in step with the header icon.
        favortImage = kv.favortIv
        favortImage.onClick {
            mPresenter?.prizeitem(data.itemid.toString(), data.showPrized)
        }

        kv.commentIv.onClick {
            comment_item_ns.smoothScrollTo(0, itemY)
        }

        // Sets both like icons from the incoming state; the showPrized extension runs only for an
        // already-liked topic.
        if (data.showPrized) {
            findViewById<ImageView>(R.id.item_list_topic_favort_iv).setBackgroundResource(R.drawable.icon_favort_select)
            favortImage.setBackgroundResource(R.drawable.icon_favort_select)
            item_list_topic_favort_fra.showPrized()
            favortImage.showPrized()
        } else {
            findViewById<ImageView>(R.id.item_list_topic_favort_iv).setBackgroundResource(R.drawable.icon_favort)
            favortImage.setBackgroundResource(R.drawable.icon_favort)
        }
        refresh_layout.setEnableRefresh(true)
        // Pull-to-refresh resets the cursor to 0, so showCommontList clears the list before adding
        // the new page.
        refresh_layout.setOnRefreshListener {
            replyid = 0
            mPresenter?.getCommontDetail(0, data.itemid!!)
        }
        // Load-more takes the last loaded comment's replyid as the cursor for the next page.
        refresh_layout.setOnLoadMoreListener {
            replyid = items.last().replyid!!
            mPresenter?.getCommontDetail(replyid, data.itemid!!)
        }
        initShare()
    }

    var imageUrls: List<String> = emptyList()

    private fun initShare() {
        view = layoutInflater.inflate(R.layout.topic_comment_share_layout, null)
        view.findViewById<TextView>(R.id.comment_share_title_tv).text = "# 私讯话题：" + data.title
        view.findViewById<TextView>(R.id.comment_share_name_tv).text = data.nickname
        ImageLoader.getInstance().displayImage(data.faceurl, view.findViewById<CircleImageView>(R.id.comment_share_head_iv));
        // imageurls is parsed as a JSON array string; only its first URL becomes the card's
        // background image.
        imageUrls = FJsonUtils.str2JsonArray(data.imageurls)
        if (imageUrls.isNotEmpty()) {
            view.findViewById<RoundOvalImageView>(R.id.comment_share_bg_iv).visible(true)
            ImageLoader.getInstance().displayImage(imageUrls[0], view.findViewById<RoundOvalImageView>(R.id.comment_share_bg_iv));
        } else {
            // Without an image, the description may take up to 8 lines on the card.
            view.findViewById<TextView>(R.id.comment_share_content_tv).maxLines = 8
            view.findViewById<RoundOvalImageView>(R.id.comment_share_bg_iv).visible(false)
        }

        view.findViewById<TextView>(R.id.comment_share_content_tv).text = data.descript
        val logoBitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_favort_select)
        var bitmap_bg = BitmapFactory.decodeResource(resources, R.color.black)
        // The link carries a JSON object built from a map that holds itemid as a string. It is
        // Base64-encoded with NO_WRAP so that the link stays on one line inside the QR code.
        val itemdata = "com.garnonex.chat://itemdetail?data=" + Base64.encodeToString(FJsonUtils.map2json(mapOf("itemid" to
                data.itemid.toString()
        )).toByteArray(), Base64.NO_WRAP)
        // Builds a 700-pixel QR code with no margin, all colours black, and the liked-heart
        // drawable as a logo at size 90.
        val bitmap_qrcode = QREncode.Builder(this)
                .setColors(R.color.black.toColor(this), R.color.black.toColor(this), R.color.black.toColor(this), R.color.black.toColor(this))
                .setQrBackground(bitmap_bg).setMargin(0).setParsedResultType(
                        if (TextUtils.isEmpty(itemdata)) ParsedResultType.URI else ParsedResultType.TEXT
                )
                .setContents(itemdata)//字符转二维码
                .setSize(700).setLogoBitmap(logoBitmap, 90).build().encodeAsBitmap()
        view.findViewById<ImageView>(R.id.comment_share_qrcode).setImageBitmap(bitmap_qrcode)
    }

    override fun initData() {
        // Thumbnails fill the grid, but a tap opens the full-size imageurls list at the same
        // index, so the two lists are expected to line up.
        var temp = FJsonUtils.str2JsonArray(data.thumburls)
        var imageList = FJsonUtils.str2JsonArray(data.imageurls)
        // The ViewStub is inflated only when there are thumbnails, so multiImageView stays null
        // for text-only topics.
        if (temp.isNotEmpty()) {
            //引入内容区域布局资源
            linkOrImgViewStub.layoutResource = R.layout.item_circle_viewstub_imgbody
            //生成并将资源引入到布局中，得到ImgBody布局
            linkOrImgViewStub.inflate()
            multiImageView = this.findViewById(R.id.item_circle_multi_MI)
            multiImageView?.visible(true)
            if (temp.isNotEmpty()) {
                multiImageView?.list = temp
                multiImageView?.onItemClickListener = object : MultiImageView.OnItemClickListener {
                    override fun onItemClick(view: View?, position: Int) {
                        BigImagePagerActivity.startImagePagerActivity(this@CommentListActivity, imageList, position, null, "", true)
                    }
                }
            }

        }

        // Requests the first page of comments; replyid is still 0 at this point.
        mPresenter?.getCommontDetail(0, data.itemid!!)
        // The observer is bound to this activity's lifecycle. It shows the new count and reposts
        // the updated topic so others listening on "topic" see it.
        LiveDataBus.get().with(NOTIFCOMMENT, Int::class.java).observe(this, Observer<Int> {
            data.replytimes = it
            comment_item_reply_tv.text = it.toString() + "条评论"
            rxManager.post("topic", data)
        })

    }

    /**
     * A page shorter than Constant.List_SIZE marks the end of the list, and a full page leaves
     * load-more enabled; both finish after 500 ms.
     */
    override fun showCommontList(listData: MutableList<CommentList>) {
        if (listData.size < Constant.List_SIZE || listData.size == 0) {
            refresh_layout.finishLoadMore(500, true, true)//显示没有更多了
        } else {
            refresh_layout.finishLoadMore(500, true, false)//显示加载更多
        }
        // With cursor 0 (initial load, refresh or after posting), the old rows are cleared first,
        // so the page replaces the list instead of appending.
        if (replyid == 0) {
            adapter.clearData()
            refresh_layout.finishRefresh()
        }
        adapter.addDataEnd(listData)
        // Runs after every page that arrives, refreshes included, while showKeyboard is true.
        if (showKeyboard) findViewById<CommonEmoticonsKeyBoard>(R.id.ek_bar).openKeyBoard("")
    }

    /**
     * 滑动到底部
     */
    private fun scrollToBottom() {
        comment_item_rv.scrollToPosition(adapter.itemCount - 1)
    }

    /**
     * When the emoticon or function panel opens, the list jumps to its last comment.
     */
    override fun OnFuncPop(height: Int) {
        scrollToBottom()
    }

    override fun OnFuncClose() {

    }

    /**
     * Toggles the comment saved in temp: a liked comment with 5 likes becomes unliked with 4, and
     * an unliked one with 5 becomes liked with 6.
     */
    override fun prizereply(msg: String) {
        if (temp.showPrized) {
            temp.prizetimes = temp.prizetimes!! - 1
        } else {
            temp.prizetimes = temp.prizetimes!! + 1
        }
        temp.showPrized = !temp.showPrized
        adapter.update(temp)
    }

    /**
     * Mirrors prizereply for the topic. It also sets isprized to 1 or 0 to match showPrized, posts
     * the topic on "topic", and refreshes both like icons and the count label.
     */
    override fun prizeitem(msg: String) {
        if (data.showPrized) {
            data.prizetimes = data.prizetimes!! - 1
        } else {
            data.prizetimes = data.prizetimes!! + 1
        }
        data.showPrized = !data.showPrized
        data.isprized = if (!data.showPrized) 0 else 1
        rxManager.post("topic", data)
        if (data.showPrized) {
            findViewById<ImageView>(R.id.item_list_topic_favort_iv).setBackgroundResource(R.drawable.icon_favort_select)
            favortImage.setBackgroundResource(R.drawable.icon_favort_select)
            item_list_topic_favort_fra.showPrized()
            favortImage.showPrized()
        } else {
            findViewById<ImageView>(R.id.item_list_topic_favort_iv).setBackgroundResource(R.drawable.icon_favort)
            favortImage.setBackgroundResource(R.drawable.icon_favort)
        }
        item_list_topic_favort_tv.text = "  " + data.prizetimes
    }

    /**
     * The delete key removes text through SimpleCommonUtils. Any other key inserts the emoji or
     * emoticon content at the cursor, and null or empty content is ignored.
     */
    override fun onEmoticonClick(o: Any?, actionType: Int, isDelBtn: Boolean) {

        if (isDelBtn) {
            SimpleCommonUtils.delClick(findViewById<CommonEmoticonsKeyBoard>(R.id.ek_bar).etChat)
        } else {
            var text: String? = null
            if (o is EmojiBean) {
                text = (o as EmojiBean).emoji;
            } else if (o is EmoticonEntity) {
               text =  (o as EmoticonEntity).getContent();
            }
            if (TextUtils.isEmpty(text)) {
                return
            }
            val index = findViewById<CommonEmoticonsKeyBoard>(R.id.ek_bar).etChat.selectionStart
            val edit = findViewById<CommonEmoticonsKeyBoard>(R.id.ek_bar).etChat.text;//获取EditText的文字
            edit.insert(index, text)//插入要编辑的地方
        }
    }

    override fun showErrorTip(msg: String?) {
        showErrorToast(msg)
    }

    /**
     * Collapses the keyboard whenever the activity leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        findViewById<CommonEmoticonsKeyBoard>(R.id.ek_bar).reset()
    }

    /**
     * After a successful post, reloads from the first page so the new comment appears, then
     * empties and collapses the input.
     */
    override fun showPostSuccess(msg: String) {
        showPostToast(msg)
        replyid = 0
        mPresenter?.getCommontDetail(0, data.itemid!!)
        findViewById<CommonEmoticonsKeyBoard>(R.id.ek_bar).etChat.setText("")
        findViewById<CommonEmoticonsKeyBoard>(R.id.ek_bar).reset()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Read here rather than in initView because the view has a laid-out top once the window
        // has focus.
        itemY = comment_item_reply_tv.top
    }

    /**
     * Raises the count by one, treating null as 0 (null becomes 1, 3 becomes 4); the NOTIFCOMMENT
     * observer in initData then updates the label and the topic.
     */
    override fun replySuccess(msg: String) {
        LiveDataBus.get().with(NOTIFCOMMENT).postValue((data.replytimes ?: 0) + 1)
    }

    /**
     * Assigned in initData only when the topic has thumbnails.
     */
    internal var multiImageView: MultiImageView? = null

}
