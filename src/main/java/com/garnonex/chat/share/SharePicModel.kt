/*
 * Builds a topic share card as an off-screen view and tells a GeneratePictureManager listener when
 * it is ready to be captured. startPrepare inflates the layout and fills the title, nickname and
 * description from the two beans. It starts loading the avatar and an optional cover image, and
 * sets a QR code of a deep link that carries the item id. A pending counter in mPending rises with
 * each image request and falls with each load callback through finishOne. prepared fires when the
 * counter reaches zero, after every load and the synchronous setup have finished.
 */
package com.garnonex.chat.share

import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.zxing.client.result.ParsedResultType
import com.velnetor.rplib.widget.CircleImageView
import com.mylhyl.zxing.scanner.encode.QREncode
import com.garnonex.chat.chat.widget.RoundOvalImageView
import com.garnonex.chat.kotlion.toColor
import com.garnonex.chat.kotlion.visible
import com.garnonex.chat.topics.bean.TopicListBean
import com.garnonex.chat.topics.bean.TopicListDetailBean
import com.garnonex.chat.utils.FJsonUtils

import android.graphics.Bitmap
import io.rong.imageloader.core.ImageLoader
import io.rong.imageloader.core.assist.FailReason
import io.rong.imageloader.core.listener.ImageLoadingListener
import io.rong.imageloader.core.listener.SimpleImageLoadingListener

class SharePicModel(rootView: ViewGroup, private val data: TopicListDetailBean, private val bean: TopicListBean) :
    GenerateModel(rootView) {
    /**
     * Returns null until startPrepare has inflated the card.
     */
    override fun getView(): View? {
        return mSharePicView
    }

    private var mSharePicView: View? = null
    /**
     * Holds the number of image loads still outstanding, plus one held by startPrepare until its
     * own setup ends.
     */
    private var mPending = 0

    private fun imageListener(listener: GeneratePictureManager.OnGenerateListener): ImageLoadingListener {
        // Runs while the displayImage arguments are built, so the count rises before the load can
        // call back.
        mPending++
        return object : SimpleImageLoadingListener() {
            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) = finishOne(listener)
            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) = finishOne(listener)
            override fun onLoadingCancelled(imageUri: String?, view: View?) = finishOne(listener)
        }
    }

    private fun finishOne(listener: GeneratePictureManager.OnGenerateListener) {
        // Complete, failed and cancelled loads all count as finished, so a broken image URL still
        // lets the card be prepared.
        if (--mPending == 0) prepared(listener)
    }

    /**
     * Builds the share card off-screen, fills every field, then reports ready through
     * prepared(listener) once all images have finished loading.
     */
    override fun startPrepare(listener: GeneratePictureManager.OnGenerateListener) {
        // Starts at 1 so that loads served at once, for example from memory cache, cannot drop the
        // count to zero before the QR code is set. Trace: 1, avatar request 2, cover request 3,
        // both load 1, final finishOne 0, then prepared.
        mPending = 1
        // attachToRoot is false, so mRootView only supplies layout params and the card is never
        // added to the screen.
        mSharePicView = LayoutInflater.from(mContext)
            .inflate(com.garnonex.chat.R.layout.topic_comment_share_layout, mRootView, false)
        mSharePicView?.findViewById<TextView>(com.garnonex.chat.R.id.comment_share_title_tv)?.text =
            "# 私讯话题：" + bean.title
        mSharePicView?.findViewById<TextView>(com.garnonex.chat.R.id.comment_share_name_tv)?.text =
            data.nickname
        ImageLoader.getInstance().displayImage(
            data.faceurl,
            mSharePicView?.findViewById<CircleImageView>(com.garnonex.chat.R.id.comment_share_head_iv),
            imageListener(listener)
        )

        // imageurls is parsed as a JSON array and only its first entry is shown. With no images,
        // the cover is hidden and the description may grow to 8 lines.
        val str2JsonArray = FJsonUtils.str2JsonArray(data.imageurls)
        if (str2JsonArray.isNotEmpty()) {
            mSharePicView?.findViewById<RoundOvalImageView>(com.garnonex.chat.R.id.comment_share_bg_iv)
                ?.visible(true)
            ImageLoader.getInstance().displayImage(
                str2JsonArray[0],
                mSharePicView?.findViewById<RoundOvalImageView>(com.garnonex.chat.R.id.comment_share_bg_iv),
                imageListener(listener)
            )
        } else {
            mSharePicView?.findViewById<TextView>(com.garnonex.chat.R.id.comment_share_content_tv)?.maxLines =
                8
            mSharePicView?.findViewById<RoundOvalImageView>(com.garnonex.chat.R.id.comment_share_bg_iv)
                ?.visible(false)

        }
        mSharePicView?.findViewById<TextView>(com.garnonex.chat.R.id.comment_share_content_tv)?.text =
            data.descript
        val bit = BitmapFactory.decodeResource(
            mContext.resources,
            com.garnonex.chat.R.color.black
        )
        // The item id is wrapped in a JSON object and Base64-encoded with NO_WRAP, so the link
        // carries no line breaks.
        val encodeToString = Base64.encodeToString(
            FJsonUtils.map2json(mapOf("itemid" to data.itemid.toString())).toByteArray(),
            Base64.NO_WRAP
        )
        val qrEncode = "com.garnonex.chat://itemdetail?data=" + encodeToString
        val encodeAsBitmap = QREncode.Builder(mContext)
            .setColors(
                toColor(com.garnonex.chat.R.color.black, mContext),
                toColor(com.garnonex.chat.R.color.black, mContext),
                toColor(com.garnonex.chat.R.color.black, mContext),
                toColor(com.garnonex.chat.R.color.black, mContext)
            )
            .setQrBackground(bit)
            .setMargin(0)
            .setParsedResultType(if (TextUtils.isEmpty(qrEncode)) ParsedResultType.URI else ParsedResultType.TEXT)
            .setContents(qrEncode)
            .setSize(700)
            .build()
            .encodeAsBitmap()
        mSharePicView?.findViewById<ImageView>(com.garnonex.chat.R.id.comment_share_qrcode)
            ?.setImageBitmap(encodeAsBitmap)


        // Releases the hold set at the start; if both images have already loaded, this call is the
        // one that triggers prepared.
        finishOne(listener)
    }


}
