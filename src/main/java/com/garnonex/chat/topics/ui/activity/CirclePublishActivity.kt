/*
 * Composes a post for one topic from text with emoticons, images taken from the gallery or the
 * camera, and an optional place, then hands it all to the presenter's postPublish. The
 * TopicListBean comes in through the intent under TOPICBEAN and supplies the topic id. Picked
 * media returns through onActivityResult and through LiveDataBus channels, and the text watcher
 * and bus observers switch the toolbar's right button between clickable dark and unclickable grey.
 * startOpenCamera posts the capture path on the bus; an observer stores it in cameraPath, and the
 * camera result reads it back. On back press, unsent text can be saved under DRAFT in SPUtil, and
 * initData restores it.
 */
package com.garnonex.chat.topics.ui.activity

import android.Manifest.permission
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher

import com.hss01248.dialog.interfaces.MyDialogListener
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.tools.PictureFileUtils
import com.sj.emoji.EmojiBean
import com.garnonex.chat.R
import com.garnonex.chat.base.CommonMvpActivity
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.setting.adapter.ImageChooseAdapter
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.SPUtil
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.kotlion.toColor
import com.garnonex.chat.rong.MyLocationActivity
import com.garnonex.chat.topics.bean.TopicListBean
import com.garnonex.chat.topics.contract.CirclePublishContract
import com.garnonex.chat.topics.keyboard.QqUtils
import com.garnonex.chat.topics.keyboard.SimpleCommonUtils
import com.garnonex.chat.topics.keyboard.img.ImageGridView
import com.garnonex.chat.topics.presenter.CirclePublishImpl
import com.garnonex.chat.utils.LiveDataBus

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.im_activity_topics_circlepublish.*

import org.jetbrains.anko.startActivity

import sj.keyboard.data.EmoticonEntity
import sj.keyboard.interfaces.EmoticonClickListener
import sj.keyboard.widget.FuncLayout

/**
 *主题
 */
class CirclePublishActivity : CommonMvpActivity<CirclePublishContract.View, CirclePublishImpl>(), CirclePublishContract.View, FuncLayout.OnFuncKeyBoardListener, EmoticonClickListener<Any> {
    companion object {
        /**
         * The value of TOPICBEAN is the extra key, so start and the read in initData must use the
         * same constant.
         */
        const val TOPICBEAN = "GroupMember"
        const val DRAFT = "draft"
        @JvmStatic
        fun start(context: Context, bean: TopicListBean) {
            val pairs = Pair(TOPICBEAN, bean)
            context.startActivity<CirclePublishActivity>(pairs)
        }
    }

    /**
     * Assigned in initData from the intent extra; the publish click reads topicid from it.
     */
    lateinit var bean: TopicListBean
    lateinit var rxPermissions: RxPermissions
    lateinit var text: String
    var showPlace: Boolean = false
    val adapter: ImageChooseAdapter by lazy {
        ImageChooseAdapter(this, 9)
    }
    /**
     * The same list is given to adapter.setData, to selectionMedia when picking, and to
     * postPublish; its size, together with the text length, decides whether publishing is allowed.
     */
    var data: List<LocalMedia> = arrayListOf()
    /**
     * Both coordinates stay empty strings until a place is chosen, and are reset to empty when the
     * place is cleared.
     */
    var longitude: String = ""
    var latitude: String = ""
    /**
     * Filled by the "cameraPath" observer and read when the REQUEST_CAMERA result arrives.
     */
    var cameraPath: String = ""

    override fun setLayoutId(): Int = R.layout.im_activity_topics_circlepublish

    override fun attachPresenterView(): CirclePublishContract.View = this

    override fun initView() {
        rxPermissions = RxPermissions(this)
        toolbar.apply {
            showback()
            showLeftButton()
            setTitle("发布中")
            showTitleDividers()
            toolbar.rightButton.let {
                it.text = "发布"
                isClickable = false
                it.onClick {
                    // Publishes only when there is at least one media item or non-empty text, so
                    // an empty post is never sent.
                    if (data.size != 0 || circle_publish_et.text.length != 0) {
                        this@CirclePublishActivity.text = circle_publish_et.text.toString()
                        // The place label is sent only when it is neither "不显示位置" nor "我的位置"; for
                        // example, the label "我的位置" sends an empty place with whatever longitude
                        // and latitude currently hold.
                        mPresenter?.postPublish(bean.topicid, this@CirclePublishActivity.text, if (circle_publish_local_tv.text.trim() != "不显示位置" && circle_publish_local_tv.text.trim() != "我的位置") circle_publish_local_tv.text.toString() else "", longitude, latitude, data)
                    }
                }
            }
        }
        // toColor turns the resource ids into color values; color_1 and color_3 are the same pair
        // used below for the enabled and disabled button.
        circle_publish_et.setTextColor(R.color.color_1.toColor(this))
        circle_publish_et.setHintTextColor(R.color.color_3.toColor(this))
        with(circle_publish_pic_rv) {
            adapter = this@CirclePublishActivity.adapter
            layoutManager = GridLayoutManager(this@CirclePublishActivity, 3)
        }
        // Binds the emoticon bar to the edit text, routes emoticon clicks and panel pop/close
        // events to this activity, and adds an ImageGridView as the function view under key 3.
        with(ek_bar) {
            setEtShow(circle_publish_et)
            setAdapter(SimpleCommonUtils.getCommonAdapter(this@CirclePublishActivity, this@CirclePublishActivity as EmoticonClickListener<Any>))
            addOnFuncKeyBoardListener(this@CirclePublishActivity)
            addFuncView(3, ImageGridView(this@CirclePublishActivity))
        }
        // Makes the field focusable again when it is touched, and returns false so the normal
        // touch handling (cursor placement, keyboard) still runs.
        circle_publish_et.setOnTouchListener { _, _ ->
            if (!circle_publish_et.isFocused) {
                circle_publish_et.isFocusable = true
                circle_publish_et.isFocusableInTouchMode = true
            }
            false
        }

        circle_publish_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Enabled when either the text or the media list is non-empty; clearing the text
                // with no media greys the button out again.
                if (TextUtils.isEmpty(s) && data.size <= 0) {
                    toolbar.rightButton.isClickable = false
                    toolbar.rightButton.setTextColor(R.color.color_3.toColor(this@CirclePublishActivity))
                } else {
                    toolbar.rightButton.isClickable = true
                    toolbar.rightButton.setTextColor(R.color.color_1.toColor(this@CirclePublishActivity))
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })

        // getPermissions makes this label unclickable when location permission is refused.
        circle_publish_local_tv.onClick {
            MyLocationActivity.start(this@CirclePublishActivity)
        }

    }

    override fun initData() {
        // The location permission request runs before the adapter is bound and before the intent
        // extra is read.
        getPermissions()
        adapter.setData(data)
        bean = intent.getSerializableExtra(TOPICBEAN) as TopicListBean

        /**
         * 获取选择的多媒体资源
         */
        LiveDataBus.get().with("photo", ArrayList<LocalMedia>().javaClass as Class<List<LocalMedia>>).observe(this, Observer {
            // An empty list with empty text disables publishing and empties the grid; otherwise
            // the grid contents are replaced. For example, two images with no text enable the
            // button and show two cells.
            if (it?.size!! <= 0 && circle_publish_et.text.length == 0) {
                toolbar.rightButton.isClickable = false
                toolbar.rightButton.setTextColor(R.color.color_3.toColor(this))
                adapter.clearData()
            } else {
                toolbar.rightButton.isClickable = true
                toolbar.rightButton.setTextColor(R.color.color_1.toColor(this))
                adapter.clearData()
                adapter.addDataEnd(it)
            }
        })
        /**
         * 删除多媒体资源更新UI
         */
        LiveDataBus.get().with("deltet", LocalMedia::class.java).observeSticky(this, Observer {
            // Checks adapter.data rather than the posted item, and can only disable the button;
            // enabling comes from typing or from the "photo" channel.
            if (adapter.data.size == 0 && circle_publish_et.text.length == 0) {
                toolbar.rightButton.isClickable = false
                toolbar.rightButton.setTextColor(R.color.color_3.toColor(this))
            }
        })
        /**
         * 获取拍照图片路径
         */
        LiveDataBus.get().with("cameraPath", String::class.java).observe(this, Observer {
            cameraPath = it!!
        })
        //读取草稿箱
        if (!SPUtil.getString(this, DRAFT, "").isNullOrEmpty())
        {
            // Setting the restored draft fires afterTextChanged, so non-empty draft text enables
            // the publish button.
            var ssb = SpannableStringBuilder(SPUtil.getString(this, DRAFT, ""))
            circle_publish_et.setText(ssb)
        }

    }

    override fun showErrorTip(msg: String?) {
        showErrorToast(msg)
    }

    override fun postSuccess(msg: String) {
    }

    /**
     * The delete key goes to QqUtils.delClick; otherwise the text of an EmojiBean or
     * EmoticonEntity is inserted at the cursor, so with "abcd" and the cursor at 2 the emoji lands
     * between "b" and "c". Null objects and empty content are ignored.
     */
    override fun onEmoticonClick(o: Any?, p1: Int, isDelBtn: Boolean) {
        if (isDelBtn) {
            QqUtils.delClick(circle_publish_et)
        } else {
            if (o == null) {
                return
            }
            var content: String? = null
            if (o is EmojiBean) {
                content = o.emoji
            } else if (o is EmoticonEntity) {
                content = o.content
            }

            if (TextUtils.isEmpty(content)) {
                return
            }
            val index = circle_publish_et.selectionStart
            val editable = circle_publish_et.text
            editable.insert(index, content)
        }
    }

    override fun OnFuncPop(height: Int) {
    }

    override fun OnFuncClose() {
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, so the emoticon bar is reset whenever the screen leaves the
        // foreground.
        ek_bar.reset()
    }

    /**
     * 选择图片
     */
    fun selectPics() {
        // Images only, 1 to 6 of them, with no GIFs; the current list is preselected, and the
        // camera entry is hidden when the cached user has isPrivacy set.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .minSelectNum(1)
                .maxSelectNum(6)
                .imageSpanCount(4)
                .previewImage(true)
                .isCamera(!(UserCache.getUser().isPrivacy)).isGif(false).selectionMedia(data).forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The outer switch is on resultCode: RESULT_OK results are then split by requestCode,
        // while a result code of 23 carries the place choice.
        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    PictureConfig.CHOOSE_REQUEST -> {
                        //图片/视频选择结果回调
                        if (PictureSelector.obtainMultipleResult(data).size > 0) {
                            adapter.clearData()
                            adapter.addDataEnd(PictureSelector.obtainMultipleResult(data))
                            LiveDataBus.get().with("phototupdate").postValue(PictureSelector.obtainMultipleResult(data))
                        }
                    }
                    PictureConfig.REQUEST_CAMERA ->{
                        // Builds a single image item from the stored path, and the media scan
                        // broadcast makes the new photo visible to the gallery; the grid is
                        // replaced by this one image.
                        val cameraFile = File(cameraPath)
                        // 最后通知图库更新
                        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraFile)))
                        var media:LocalMedia = LocalMedia()
                        media.path = cameraPath
                        media.pictureType = PictureMimeType.createImageType(cameraPath)
                        media.duration = 0
                        media.mimeType = PictureConfig.TYPE_IMAGE
                        adapter.clearData()
                        adapter.addDataEnd(media)
                        LiveDataBus.get().with("phototupdate").postValue(mutableListOf(media))
                    }
                }
            }
            23 -> {
                // When "choose" is true, the label shows "poi" and the doubles become strings
                // (116.4 becomes "116.4"); otherwise the coordinates are cleared and the label
                // reverts to "不显示位置", which the publish click turns into an empty place.
                showPlace = data!!.getBooleanExtra("choose", false)
                if (showPlace) {
                    circle_publish_local_tv.text = data.getStringExtra("poi")
                    longitude = data.getDoubleExtra("lng", 0.0).toString()
                    latitude = data.getDoubleExtra("lat", 0.0).toString()
                } else {
                    longitude = ""
                    latitude = ""
                    circle_publish_local_tv.text = "不显示位置"
                }
            }
        }

    }

    override fun finshAct() {
        finish()
    }

    private fun getPermissions() {
        // The subscription is added to rxManager; on denial, a toast is shown and place picking is
        // disabled.
        rxManager.add(rxPermissions.request(permission.ACCESS_FINE_LOCATION).subscribe {
            if (!it) {
                showErrorToast("权限已拒绝，无法获取地理位置信息…")
                circle_publish_local_tv.isClickable = false
            }
        })
    }


    fun startOpenCamera() {
        // Runs only when permission is granted and some activity can handle the capture intent;
        // the path is posted on the bus before the camera starts, so cameraPath is set before the
        // result reads it.
        rxManager.add(rxPermissions.request(permission.CAMERA).subscribe {
            if (it) {
                val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                if (cameraIntent.resolveActivity(mContext.packageManager) != null) {
                    // 创建临时文件
                    val cameraFile = PictureFileUtils.createCameraFile(mContext, PictureConfig.TYPE_IMAGE, "", ".JPEG")
                    val path=cameraFile.absolutePath
                    LiveDataBus.get().with("cameraPath").postValue(path)
                    // 设置拍照后图片保存的位置地址
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, parUri(cameraFile))
                    (mContext as Activity).startActivityForResult(cameraIntent, PictureConfig.REQUEST_CAMERA)
                }
            } else {
                showErrorToast("权限已拒绝，打开相机")
            }
        })

    }


    /**
     * Above API 23, a content Uri from FileProvider is used, because file Uris in intents throw on
     * Android 7 and later; the authority is the package name plus ".provider" and has to match the
     * declared provider.
     */
    private fun parUri(cameraFile:File):Uri{
        val cameraUri : Uri
        val authority="${mContext.packageName}.provider"
        if (Build.VERSION.SDK_INT > 23) {
            // 通过FileProvider创建一个content类型的Uri
            cameraUri = FileProvider.getUriForFile(mContext, authority, cameraFile)
        } else {
            cameraUri = Uri.fromFile(cameraFile)
        }
        return cameraUri
    }


    override fun onBackPressed() {
        // Only non-empty text triggers the prompt; the first button clears the draft and the
        // second saves the current text, and both close the screen. Empty text takes the default
        // back action and leaves any stored draft untouched.
        if (circle_publish_et.text.length != 0) {

            DialogUtils.show("友情提示", "您即将退出页面，是否保存草稿？",  object : MyDialogListener() {
                override fun onFirst() {
                    SPUtil.setValue(this@CirclePublishActivity, DRAFT, "")
                    finish()
                }

                override fun onSecond() {
                    SPUtil.setValue(this@CirclePublishActivity, DRAFT, circle_publish_et.text.toString())
                    finish()
                }
            })


        } else {
            super.onBackPressed()
        }
        }

    override fun dismiss() {
        DialogUtils.dismiss(this)
    }
}
