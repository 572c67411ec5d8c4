/*
 * Shows the current user's payment-receiving QR code with their avatar and nickname, lets them set
 * an amount and note in CloudSetMoneyActivity, and saves a snapshot of the card as an image.
 * initView draws a first QR code with an empty amount and note, then listens on the "setmoney"
 * LiveDataBus channel. Each SetMoneyBean posted there updates the labels and rebuilds the code.
 * The payload is JSON holding the amount, note and user id, Base64-encoded and then URL-encoded
 * into the data parameter of an app-scheme link.
 */
package com.garnonex.chat.chat.wallet.activity

import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Base64
import android.widget.ImageView
import com.google.zxing.client.result.ParsedResultType
import com.mylhyl.zxing.scanner.encode.QREncode
import com.qmuiteam.qmui.util.QMUIDrawableHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.garnonex.chat.R
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.kotlion.toColor
import com.garnonex.chat.kotlion.visible
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.utils.FJsonUtils
import com.garnonex.chat.utils.LiveDataBus
import com.garnonex.chat.utils.ShareUtils
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_cloud_get_money.*
import org.jetbrains.anko.startActivity

class CloudGetMoneyActivity : CommonBaseActivity() {

    lateinit var remake: String

    override fun initData() {

        get_saveimg_tv.onClick {
            get_normal_lin.visible(false)
            get_show_lin.visible(true)
            val builder = QMUIDialog.CustomDialogBuilder(this)
            builder.setLayout(R.layout.drawablehelp_root)
            val dialog = builder.create()
            val imageView = dialog.findViewById<ImageView>(R.id.createFromViewDisplay)
            val bitmap = QMUIDrawableHelper.createBitmapFromView(get_root_con)
            imageView.setImageBitmap(bitmap)
            val saveCroppedImage = ShareUtils.saveCroppedImage(bitmap)
            // A null or empty saved path counts as failure, and then only a tap on the image
            // closes the dialog.
            if (saveCroppedImage.path.isNullOrEmpty()) {
                showErrorToast("二维码保存失败，点击图片关闭")
            } else {
                showLongToast("收款码保存成功,位于(" + saveCroppedImage.path + ")")
                // On success a one-shot Timer restores the layout and closes the dialog after 3000
                // ms; runOnUiThread is needed because a TimerTask runs on the Timer's own
                // background thread.
                val timer = Timer()
                val task = object:TimerTask() {
                    override fun run() {
                        runOnUiThread {
                            get_normal_lin.visible(true)
                            get_show_lin.visible(false)
                            dialog.dismiss()
                        }
                        // Cancelling after the single run lets the Timer's thread end.
                        timer.cancel()
                    }
                }
                timer.schedule(task, 3000)
            }
            imageView.setOnClickListener {
                get_normal_lin.visible(true)
                get_show_lin.visible(false)
                dialog.dismiss()
            }
            dialog.show()
        }

        get_setmoney_tv.onClick {
            // The chosen amount and note come back through the "setmoney" bus, not as an activity
            // result.
            CloudSetMoneyActivity.start(this)
        }
    }

    private fun creatQRcode(amount: String, remake: String) {
        var icon = BitmapFactory.decodeResource(resources, R.color.black)
        val logoBitmap = icon
        val user = UserCache.getUser()
        var str = ""
        // The note key is spelled "remake" in the payload, so any reader of the code must use that
        // spelling.
        val dataMap = mapOf("amount" to amount, "remake" to remake, "userid" to user.userid)
        try {
            // NO_WRAP keeps the Base64 on one line, and URL-encoding then escapes '+', '/' and '='
            // so the text survives as a query value.
            str = Base64.encodeToString(FJsonUtils.map2json(dataMap).toByteArray(), Base64.NO_WRAP)
            str = URLEncoder.encode(str, "UTF-8")

        }catch (e: UnsupportedEncodingException ) {
            showErrorToast("生成二维码异常")
            e.printStackTrace()
            // On an encoding failure the link still gets built, but it ends with an empty "data=".
            str = ""
        }
        // The prefix makes logoContent non-empty, so the builder below always picks
        // ParsedResultType.URI.
        var logoContent = "com.garnonex.chat://QZTQR?data=" + str
        val qrEncode = QREncode.Builder(this)
            .setColors(
                R.color.black.toColor(this),
                R.color.black.toColor(this),
                R.color.black.toColor(this),
                R.color.black.toColor(this)
            )
            .setQrBackground(logoBitmap)
            .setMargin(0)
            .setParsedResultType(
                if (!TextUtils.isEmpty(logoContent))
                    ParsedResultType.URI
                else
                    ParsedResultType.TEXT
            )
            .setContents(logoContent).setSize(700).build()
        // The code is encoded at 700 pixels with zero margin and replaces the image shown before.
        val encodeAsBitmap = qrEncode.encodeAsBitmap()
        get_qrcode.setImageBitmap(encodeAsBitmap)
    }

    override fun initView() {
        getToolbar().showback().setTitle("零钱包收款")
        // Until a SetMoneyBean arrives, the code carries an empty amount and an empty note.
        creatQRcode("", "")
        //将头像设置为圆形头像
        get_head_iv.setType(1)
        ImageLoaderUtils.display(mContext, get_head_iv, UserCache.getUser().faceurl)
        get_name_tv.text = UserCache.getUser().nickname

        // Observing with this activity as owner ties delivery to its lifecycle, and null beans are
        // ignored.
        LiveDataBus.get().with("setmoney", SetMoneyBean::class.java).observe(this, object : Observer<SetMoneyBean> {
            override fun onChanged(bean: SetMoneyBean?) {
                if (bean == null) {
                    return
                }
                if (bean.remake.isEmpty()) {
                    get_remake_tv.visible(false)
                } else {
                    get_remake_tv.visible(true)
                    get_remake_tv.text = bean.remake
                }
                // An empty amount hides both the amount label and get_tv together.
                if (bean.moeny.isEmpty()) {
                    get_money_tv.visible(false)
                    get_tv.visible(false)
                } else {
                    get_money_tv.text = bean.moeny.toString()
                    get_money_tv.visible(true)
                    get_tv.visible(true)
                }
                // The QR is rebuilt from the values in bean, not from the views, which keep the old
                // text when an empty value only hides them.
                creatQRcode(bean.moeny, bean.remake)
            }

        })
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_cloud_get_money
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Anko's startActivity launches this screen with no extras.
            context.startActivity<CloudGetMoneyActivity>()
        }
    }

}
