/*
 * Lists the user's saved chat messages from a paged server query, with keyword search and
 * load-more paging, and lets each item be opened, forwarded or deleted. initData reads the
 * "objectname" filter, wires the adapter callbacks and issues the first query with cursor "0"; the
 * search box and the load-more listener go through the same searchMyCollections. When a "targetid"
 * extra is set, tapping an item opens a confirm dialog that sends the text, or the downloaded
 * image, into that conversation through RongIM, then sets RESULT_OK and finishes. Type-filter
 * buttons relaunch this screen for result with request code 50, and an OK result closes this
 * screen as well. The dialog field is shared by showRelayWindow, its send callbacks and onDestroy.
 */
package com.garnonex.chat.chat.main.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.DefaultItemAnimator
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dhh.rxlife2.bindToLifecycle
import com.hss01248.dialog.StyledDialog
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.api.lister.PageSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.main.adapter.MyCollectionAdapter
import com.garnonex.chat.chat.main.bean.MyCollectionDetailsBean
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.utils.UserManager
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.ktbase.CommonBaseActivity
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.rong.imkit.RongIM
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import kotlinx.android.synthetic.main.im_activity_my_collection.*
import java.io.File

class MyCollectionsActivity : CommonBaseActivity() {

    /**
     * Both builders write the same four extras, and the key strings must match the getXxxExtra
     * reads in this class. An empty targetId puts the screen in browse mode, and an empty
     * objectName shows the type-filter row.
     */
    companion object {
        @JvmStatic
        fun start(context: Context, objectName: String, swipeEnable: Boolean, targetId: String, conversationType: String) {
            val intent = Intent(context, MyCollectionsActivity::class.java)
            intent.putExtra("objectname", objectName)
            intent.putExtra("swipeEnable", swipeEnable)
            intent.putExtra("targetid", targetId)
            intent.putExtra("contype", conversationType)
            context.startActivity(intent)
        }

        /**
         * Request code 50 is the value onActivityResult checks. This is how a send finished in a
         * nested filtered screen also closes the screen that opened it.
         */
        @JvmStatic
        fun startForResult(context: Activity, objectName: String, swipeEnable: Boolean, targetId: String, conversationType: String) {
            val intent = Intent(context, MyCollectionsActivity::class.java)
            intent.putExtra("objectname", objectName)
            intent.putExtra("swipeEnable", swipeEnable)
            intent.putExtra("targetid", targetId)
            intent.putExtra("contype", conversationType)
            context.startActivityForResult(intent, 50)
        }
    }

    /**
     * The relay dialog currently on screen, or null. showRelayWindow sets it last, and the send
     * callbacks and onDestroy dismiss it and clear it.
     */
    var dialog: Dialog? = null
    /**
     * This is assigned in initData from a required extra, since both builders always set it.
     * searchMyCollections sends it as the "objectname" query field.
     */
    lateinit var objectName: String
    var myCollectAdapter = MyCollectionAdapter(this)
    /**
     * The keyword of the last submitted search, kept so load-more pages stay filtered the same
     * way.
     */
    private var searchContent = ""

    override fun initView() {
        left_back.onClick { finish() }
        ac_et_search.imeOptions = EditorInfo.IME_ACTION_SEARCH
        ac_et_search.setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH)
        ac_et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                var isConsume = false

                // Only the search action is consumed. Any other editor action returns false and
                // falls through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchContent = ac_et_search.text.toString()
                    // Cursor "0" makes searchMyCollections clear the list before adding the
                    // results, so a new search replaces the rows instead of appending to them.
                    searchMyCollections(searchContent, "0")
                    isConsume = true
                }
                return isConsume
            }
        })
        myCollectAdapter.setSwipeEnable(intent.getBooleanExtra("swipeEnable", false))
        recycler_view.adapter = myCollectAdapter
        recycler_view.itemAnimator = DefaultItemAnimator()
        // Pull-to-refresh is off, so paging only moves forward. Allowing load-more when the
        // content does not fill the screen lets a short first page still ask for the next one.
        refresh_layout.setEnableRefresh(false)
        refresh_layout.setEnableLoadMore(true)
        refresh_layout.setEnableLoadMoreWhenContentNotFull(true)
        refresh_layout.setOnLoadMoreListener {
            // An empty adapter restarts from cursor "0". Otherwise the last item's idx is the
            // cursor, so items must stay in server order. Load-more pages send the content filter
            // of the last search.
            if (myCollectAdapter.itemCount == 0) {
                searchMyCollections("", "0")
            } else {
                // getItem returns an untyped item, so it is cast to reach idx.
                val bean = myCollectAdapter.getItem(myCollectAdapter.itemCount - 1) as MyCollectionDetailsBean
                searchMyCollections(searchContent, bean.idx)
            }
        }
    }

    override fun initData() {
        objectName = intent.getStringExtra("objectname")
        // A non-empty filter hides the sort row, so filtered screens never nest further. From the
        // unfiltered screen, each button opens a filtered copy that carries the same swipe, target
        // and conversation extras.
        if (objectName.isNotEmpty()) {
            sort_layout.visibility = View.GONE
        } else {
            sort_pic.onClick {
                startForResult(this, "RC:ImgMsg", intent.getBooleanExtra("swipeEnable", false), intent.getStringExtra("targetid"), intent.getStringExtra("contype"))
            }
            sort_text.onClick {
                startForResult(this, "RC:TxtMsg", intent.getBooleanExtra("swipeEnable", false), intent.getStringExtra("targetid"), intent.getStringExtra("contype"))
            }
            sort_voice.onClick {
                startForResult(this, "RC:VcMsg", intent.getBooleanExtra("swipeEnable", false), intent.getStringExtra("targetid"), intent.getStringExtra("contype"))
            }
        }
        myCollectAdapter.setActionListener(object : MyCollectionAdapter.ActionListener {
            override fun onClick(position: Int) {
                // This guards against taps that arrive after the list was cleared by a new
                // first-page query.
                if (myCollectAdapter.itemCount == 0 || myCollectAdapter.getItem(position) == null) return
                // An empty targetid means browse mode, so the tap opens the detail screen.
                // Otherwise the tap forwards the item into the conversation named by the extras.
                if (intent.getStringExtra("targetid").isEmpty()) {
                    MyCollectionDetailsActivity.start(this@MyCollectionsActivity, myCollectAdapter.getItem(position) as MyCollectionDetailsBean)
                } else {
                    if ((myCollectAdapter.getItem(position) as MyCollectionDetailsBean).objectName == "RC:VcMsg") {
                        showErrorToast("收藏的语音消息不能转发")
                        return
                    }
                    when ((myCollectAdapter.getItem(position) as MyCollectionDetailsBean).objectName) {
                        "RC:ImgMsg" -> {
                            rxManager.add(Observable.create(ObservableOnSubscribe<File> {
                                var file = Glide.with(this@MyCollectionsActivity).download((myCollectAdapter.getItem(position) as MyCollectionDetailsBean).content).submit().get()
                                it.onNext(file)
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(Consumer {
                                        var mImageUri = Uri.parse("file://" + it.absolutePath)
                                        showRelayWindow(myCollectAdapter.getItem(position) as MyCollectionDetailsBean, mImageUri)
                                    }, Consumer {
                                        // A failed download only shows a toast, and no dialog is
                                        // opened.
                                        showErrorToast("转发图片失败:" + it.message)
                                    }))
                        }
                        "RC:TxtMsg" -> {
                            showRelayWindow((myCollectAdapter.getItem(position) as MyCollectionDetailsBean), null)
                        }
                        "RC:VcMsg" -> {
                            showErrorToast("收藏的语音消息不能转发")
                        }
                    }
                }
            }

            // Unlike onClick, this does not use the extras' target. It builds a Message with a
            // null target id and type NONE and hands it to RelayActivity.
            override fun onRelay(position: Int) {
                if (myCollectAdapter.itemCount == 0 || myCollectAdapter.getItem(position) == null) return
                when ((myCollectAdapter.getItem(position) as MyCollectionDetailsBean).objectName) {
                    "RC:ImgMsg" -> {
                        rxManager.add(Observable.create(ObservableOnSubscribe<File> {
                            var file = Glide.with(this@MyCollectionsActivity).download((myCollectAdapter.getItem(position) as MyCollectionDetailsBean).content).submit().get()
                            it.onNext(file)
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Consumer {
                                    var mImageUri = Uri.parse("file://" + it.absolutePath)
                                    // The same local Uri is given as both the thumbnail and the
                                    // image.
                                    var message = ImageMessage.obtain(mImageUri, mImageUri)
                                    var msgEntity = Message.obtain(null, Conversation.ConversationType.NONE, message)
                                    RelayActivity.start(this@MyCollectionsActivity, msgEntity)
                                }, Consumer {
                                    showErrorToast("转发图片失败:" + it.message)
                                }))
                    }
                    "RC:TxtMsg" -> {
                        var message = TextMessage.obtain((myCollectAdapter.getItem(position) as MyCollectionDetailsBean).content)
                        var msgEntity = Message.obtain(null, Conversation.ConversationType.NONE, message)
                        RelayActivity.start(this@MyCollectionsActivity, msgEntity)
                    }
                    "RC:VcMsg" -> {
                        showErrorToast("收藏的语音消息不能转发")
                    }
                }
            }

            override fun onDelete(position: Int) {
                if (myCollectAdapter.itemCount == 0 || myCollectAdapter.getItem(position) == null) return
                val bean = myCollectAdapter.getItem(position) as MyCollectionDetailsBean
                // The server delete is keyed by the item's msgUID. The row is removed only after
                // the server reports code 200.
                Api.getDefault().msgCollectionDelete(createMap("action" to "personal_delete",
                        "msguid" to bean.msgUID))
                        .compose(RxHelper.applySchedulers())
                        .bindToLifecycle(this@MyCollectionsActivity)
                        .subscribe(object : BaseSubscriber<SimpleRes>() {
                            override fun _onNext(result: SimpleRes) {
                                if (result.code == 200) {
                                    showShortToast("删除成功")
                                    // The row is looked up again by identity instead of reusing
                                    // position, because a search or load-more may have changed the
                                    // list while the request was in flight. If the bean is gone,
                                    // index is -1 and nothing is removed.
                                    val index = (0 until myCollectAdapter.itemCount).indexOfFirst { myCollectAdapter.getItem(it) === bean }
                                    if (index >= 0) myCollectAdapter.remove(index)
                                    myCollectAdapter.notifyDataSetChanged()
                                } else {
                                    // Any non-200 code leaves the list unchanged and shows the
                                    // server's message.
                                    showErrorToast(result.message)
                                }
                            }

                            override fun onError(e: Throwable) {
                                // The superclass handler runs first, then the failure toast.
                                super.onError(e)
                                showErrorToast("删除失败:" + e.message)
                            }
                        })
            }
        })

        // The first page has an empty keyword and cursor "0". objectName has already been assigned
        // above.
        searchMyCollections("", "0")
    }

    /**
     * Queries one page of collections with the action, type filter, keyword and cursor. Cursor "0"
     * means a fresh first page; any other value continues after the item with that idx.
     */
    private fun searchMyCollections(content: String, idx: String) {
        Api.getDefault().msgCollectionQuery(createMap("action" to "personal_query",
                "objectname" to objectName,
                "content" to content,
                "idx" to idx))
                .compose(RxHelper.LResults())
                .bindToLifecycle(this)
                .subscribe(object : PageSubscriber<MyCollectionDetailsBean>() {
                    override fun _onNext(result: List<MyCollectionDetailsBean>) {
                        // Example: searching "abc" sends idx "0", clears the old rows and
                        // re-enables load-more. The next load-more sends "abc" with the last row's
                        // idx, and its results are appended.
                        if (idx == "0") {
                            myCollectAdapter.clearData()
                            refresh_layout.setNoMoreData(false)
                        }
                        // An empty page marks no more data, so load-more stays off until a later
                        // idx "0" query resets it.
                        if (result.isEmpty()) {
                            refresh_layout.finishLoadMoreWithNoMoreData()
                        } else {
                            refresh_layout.finishLoadMore(true)
                            myCollectAdapter.addDataEnd(result)
                        }
                    }
                })
    }

    /**
     * 转发显示编辑窗口
     */
    internal fun showRelayWindow(collectionDetails: MyCollectionDetailsBean, imagePath: Uri?) {
        // Builds the send-confirmation view: the destination's avatar and name, a preview of the
        // item and Cancel/Send buttons. imagePath is read only for "RC:ImgMsg" items; text items
        // pass null.
        var contentView = View.inflate(this, R.layout.window_share_info2, null) as ViewGroup
        var icon = contentView.findViewById<ImageView>(R.id.window_share_icon_iv)
        var iconTitle = contentView.findViewById<TextView>(R.id.window_share_title_tv)
        var windowShareIcon = contentView.findViewById<ImageView>(R.id.window_share_iv)
        var windowShareTextTv = contentView.findViewById<TextView>(R.id.window_share_content_iv)
        var et_message = contentView.findViewById<AppCompatEditText>(R.id.window_share_et)
        // The message field is hidden, so only the collected content itself is sent.
        et_message.visibility = View.GONE
        var cancelTv = contentView.findViewById<TextView>(R.id.window_share_cancel_tv)
        var shareTv = contentView.findViewById<TextView>(R.id.window_share_tv)
        shareTv.text = "发送"
        // The header is chosen by the contype extra. PRIVATE uses the friend's profile and GROUP
        // uses the group info; any other value leaves the header as the layout defines it.
        if (intent.getStringExtra("contype") == Conversation.ConversationType.PRIVATE.name) {
            var user = UserManager.getInstance().getFriend(intent.getStringExtra("targetid"))
            iconTitle.text = user.nickname
            ImageLoaderUtils.displayRound(StyledDialog.context, icon, user.faceurl)
        } else if (intent.getStringExtra("contype") == Conversation.ConversationType.GROUP.name) {
            var group = UserManager.getInstance().getGroupInfo(intent.getStringExtra("targetid"))
            iconTitle.text = group.name
            ImageLoaderUtils.displayRound(StyledDialog.context, icon, group.imageurl)
        }
        // Image items preview the downloaded file. Every other type shows its content as text.
        if (collectionDetails.objectName == "RC:ImgMsg") {
            windowShareIcon.visibility = View.VISIBLE
            windowShareTextTv.visibility = View.GONE
            ImageLoaderUtils.display(StyledDialog.context, windowShareIcon, imagePath)
        } else {
            windowShareTextTv.text = collectionDetails.content
            windowShareIcon.visibility = View.GONE
            windowShareTextTv.visibility = View.VISIBLE
        }
        cancelTv.onClick {
            DialogUtils.dismiss(dialog)
        }
        shareTv.onClick {
            var conversationType: Conversation.ConversationType
            // Any contype other than PRIVATE is sent as a GROUP conversation.
            if (intent.getStringExtra("contype") == Conversation.ConversationType.PRIVATE.name) {
                conversationType = Conversation.ConversationType.PRIVATE
            } else {
                conversationType = Conversation.ConversationType.GROUP
            }
            when (collectionDetails.objectName) {
                "RC:TxtMsg" -> {
                    var message = TextMessage.obtain(collectionDetails.content)
                    var msgEntity = Message.obtain(intent.getStringExtra("targetid"), conversationType, message)
                    // On success it shows a toast, sets RESULT_OK so a parent opened with request
                    // code 50 also closes, dismisses the dialog and finishes. On error only the
                    // dialog closes, so the user can pick another item.
                    RongIM.getInstance().sendMessage(msgEntity, null, null,
                            object : IRongCallback.ISendMessageCallback {
                                override fun onSuccess(message: Message) {
                                    showShortToast("转发完成")
                                    setResult(Activity.RESULT_OK)
                                    DialogUtils.dismiss(dialog)
                                    dialog = null
                                    finish()
                                }

                                override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                                    showErrorToast("转发失败")
                                    DialogUtils.dismiss(dialog)
                                    dialog = null
                                }

                                override fun onAttached(message: Message) {

                                }
                            })
                }
                "RC:ImgMsg" -> {
                    // In this path imagePath is the file Uri from onClick's download, used as both
                    // thumbnail and local image for RongIM's image upload.
                    var message = ImageMessage.obtain(imagePath, imagePath)
                    var msgEntity = Message.obtain(intent.getStringExtra("targetid"), conversationType, message)
                    RongIM.getInstance().sendImageMessage(msgEntity, null, null,
                            object : RongIMClient.SendImageMessageCallback() {
                                override fun onAttached(message: Message?) {
                                }

                                override fun onSuccess(message: Message?) {
                                    showShortToast("转发完成")
                                    setResult(Activity.RESULT_OK)
                                    DialogUtils.dismiss(dialog)
                                    dialog = null
                                    finish()
                                }

                                override fun onError(message: Message?, errorCode: RongIMClient.ErrorCode?) {
                                    showErrorToast("转发图片失败")
                                    DialogUtils.dismiss(dialog)
                                    dialog = null
                                }

                                override fun onProgress(message: Message?, progress: Int) {
                                }
                            })
                }
            }
        }
        // The dialog is stored only after the callbacks are built. The callbacks read the field
        // when they fire, so they dismiss whichever dialog is current at that moment.
        dialog = DialogUtils.showCustomDialog(contentView)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Closes the dialog and drops the reference so the callbacks stop pointing at it.
        DialogUtils.dismiss(dialog)
        dialog = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 50 with RESULT_OK closes this screen. A cancelled or backed-out
        // filtered screen returns here with the list intact.
        if (requestCode == 50) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }

    /**
     * This is the layout whose views the synthetic imports bind, such as recycler_view,
     * refresh_layout and ac_et_search.
     */
    override fun setLayoutId(): Int {
        return R.layout.im_activity_my_collection
    }

}
