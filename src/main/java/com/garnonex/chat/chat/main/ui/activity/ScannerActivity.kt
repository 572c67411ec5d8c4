/*
 * Runs a QR scanning screen that sends each decoded code on to the screen or action it calls for.
 * Codes come from the live ScannerView or from a gallery image decoded by QRDecode, and both
 * arrive at the same onScannerCompletion callback. That callback first turns any text with the
 * app's own scheme into plain text. It then branches: web links open a web or auth screen,
 * "MFPAY:" codes go through a status check and a server order before the wallet payment page
 * opens, app transfer codes open the transfer screen, and other text is shown in a copy dialog.
 */
package com.garnonex.chat.chat.main.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import android.view.KeyEvent
import android.widget.Toast
import android.widget.ToggleButton
import com.dhh.rxlife2.bindToLifecycle
import com.google.zxing.Result
import com.google.zxing.client.result.ParsedResult
import com.google.zxing.client.result.ParsedResultType
import com.google.zxing.client.result.TextParsedResult
import com.google.zxing.client.result.URIParsedResult
import com.hss01248.dialog.interfaces.MyDialogListener
import com.pelvirex.base.utils.FormatUtil
import com.pelvirex.base.utils.L
import com.pelvirex.base.utils.NullUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.permissions.RxPermissions
import com.velnetor.walletpaylib.JrmfWalletPayClient
import com.mylhyl.zxing.scanner.OnScannerCompletionListener
import com.mylhyl.zxing.scanner.ScannerView
import com.mylhyl.zxing.scanner.decode.QRDecode
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.chat.lister.CommonClickLister
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.main.bean.JrmfOrderBean
import com.garnonex.chat.chat.utils.ClipboardUtil
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.wallet.activity.QRCodeTransferActivity
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.kotlion.toColor
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.rong.extension.SealExtensionModule
import com.garnonex.chat.utils.FJsonUtils
import com.garnonex.chat.utils.MapUtils
import io.rong.imlib.statistics.UserData
import java.net.URLDecoder
import skin.support.content.res.SkinCompatResources

/**
 * 利用ZXing实现二维码
 * 扫描图片
 */
class ScannerActivity : CommonBaseActivity(), OnScannerCompletionListener {
    /**
     * Holds the last scan result. onKeyDown reads it so Back can restart the preview instead of
     * leaving while it is set, and resetStatusView clears it.
     */
    private var mLastResult: Result? = null
    /**
     * Request code compared against in onRequestPermissionsResult.
     */
    val APPLY_READ_EXTERNAL_STORAGE = 0x111

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Opens the screen with no extras, so nothing beyond the context is needed to start
            // it.
            context.startActivity(Intent(context, ScannerActivity::class.java))
        }
    }


    override fun setLayoutId(): Int = R.layout.activity_scanner_qrcode


    override fun initView() {
        toolbar.showback().setTitle("扫一扫")
        toolbar.showRightButton()
        toolbar.rightButton.text = "相册"
    }

    override fun initData() {
        toolbar.rightButton.onClick {
            // Opens a single-image picker. The request code 188 must match the check in
            // onActivityResult, or the picked image is never decoded. The camera button is hidden
            // when the cached user has privacy set.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .imageFormat(PictureMimeType.JPEG)// 拍照保存图片格式后缀,默认jpeg
                    .isCamera(!UserCache.getUser().isPrivacy)// 是否显示拍照按钮
                    .enableCrop(false)// 是否裁剪
                    .compress(false)// 是否压缩
                    .isDragFrame(true)// 是否可拖动裁剪框(固定)
                    .forResult(188)
        }
        toolbar.rightButton.setTextColor(SkinCompatResources.getColor(applicationContext, R.color.color_6))
        val scannerView = findViewById<ScannerView>(R.id.scanner_view)
        scannerView.setOnScannerCompletionListener(this)
        scannerView.setDrawText("将二维码放入框内", true)
        scannerView.setDrawTextColor(R.color.colorPrimary.toColor(this))
        // Limits decoding to QR codes, so other barcode formats do not reach onScannerCompletion
        // from the live view.
        scannerView.setScanMode("QR_CODE")
        scannerView.setLaserGridLineResId(R.drawable.wx_scan_line)
        scannerView.isScanFullScreen(false)

        // The toggle's checked state turns the camera light on or off directly.
        findViewById<ToggleButton>(R.id.scanner_toggle_btn).setOnCheckedChangeListener { buttonView, isChecked -> findViewById<ScannerView>(R.id.scanner_view).toggleLight(isChecked) }

        // Asks for storage access as the screen starts. A denial only shows a toast; scanning with
        // the camera still goes on.
        getPermissions()
    }

    /**
     * Handles results from both the camera and a gallery image. Every path ends in a new screen, a
     * dialog, a server call or a toast.
     */
    override fun onScannerCompletion(rawResult: Result?, parsedResult: ParsedResult?, barcode: Bitmap?) {
        // A null raw result means nothing was decoded, for example from a picked image that holds
        // no QR code.
        if (NullUtil.isNull(rawResult)) {
            showShortToast("未发现二维码")
            return
        }
        // Text that starts with the app scheme is wrapped as TextParsedResult, so it goes to the
        // TEXT branch whatever type ZXing gave it, and the transfer prefix check below can see it.
        val parsedResult = if (rawResult!!.text.startsWith("com.garnonex.chat://")) TextParsedResult(rawResult.text, null) else parsedResult
        val type = parsedResult!!.type
        L.e("ParsedResultType:$type")
        when (type) {
            ParsedResultType.URI -> {
                val uriResult = parsedResult as URIParsedResult
                val uri = Uri.parse(uriResult.uri)
                // Only http(s) links on the one matching host open the auth screen, using the last
                // path segment. Any other link falls through to the payment check or the generic
                // web screen.
                if (FormatUtil.isHttpUrl(uriResult.uri) && uri.host == "scanqr.example") {
                    WebAuthActivity.start(this, uri.lastPathSegment)
                    finish()
                } else {
                    if (uriResult.uri.startsWith("MFPAY:")) {
                        // When the app config turns this feature off, an error toast is shown and
                        // scanning stays active, so the user can try another code.
                        if (!UserCache.getAppConfig().isshowMFTransfer!!) {
                            showErrorToast("未开通此功能")
                            return
                        }
                        // The order request runs only if the status check calls success. On error
                        // its message is shown as a toast.
                        SealExtensionModule.getRedStatus(this, object : CommonClickLister {
                            override fun success() {
                                val map = Api.createMap()
                                map["action"] = "order"
                                map["userid"] = UserCache.getUser().userid
                                map["qrstr"] = (parsedResult as URIParsedResult).uri
                                // The sign is computed after action, userid and qrstr are put into
                                // the map, so it covers those fields and whatever Api.createMap
                                // already added.
                                map["sign"] = MapUtils.getSign(map)
                                // The order response supplies every argument the wallet payment
                                // page needs. The request is bound to this activity's lifecycle,
                                // so it is dropped when the screen is destroyed.
                                Api.getDefault().getOrder(map)
                                        .compose(RxHelper.handleResults())
                                        .bindToLifecycle(this@ScannerActivity)
                                        .subscribe(object : BaseSubscriber<JrmfOrderBean>() {
                                            override fun _onNext(result: JrmfOrderBean) {
                                                JrmfWalletPayClient.PaymentActivity(this@ScannerActivity, result.custUid, result.qrStr, result.timeStamp, result.sign, result.ordernum, JrmfWalletPayClient.OnPayListener { model ->
                                                    this@ScannerActivity.showErrorToast("解析异常")
                                                    L.e(model.orderNum + model.receiveUid)
                                                })
                                            }
                                        })
                            }

                            override fun error(str: String) {
                                this@ScannerActivity.showErrorToast(str)
                            }
                        })
                    } else {
                        WebDetailActivity.start(this, uriResult.uri, null, "扫一扫")
                        finish()
                    }
                }
                return
            }
            ParsedResultType.TEXT -> {
                val result = parsedResult as TextParsedResult
                // Only this exact prefix is taken as a transfer code. Any other text, including
                // other app-scheme text, goes to the copy dialog.
                if (result.text.startsWith("com.garnonex.chat://QZTQR?data=")) {
                    // For example "…QZTQR?data=X" splits into two parts, and X is used. If "data="
                    // occurs more than once the size is not 2 and nothing happens.
                    var split = result.text.split("data=")
                    if (split.size == 2) {
                        try {
                            // The payload is first URL-decoded, then Base64-decoded as UTF-8
                            // bytes, and finally parsed as JSON into a map.
                            val decode = URLDecoder.decode(split[1], "UTF-8")
                            val toByteArray = decode.toByteArray()
                            val decodeValue = Base64.decode(toByteArray, Base64.NO_WRAP)
                            val strValue = String(decodeValue, Charsets.UTF_8)
                            L.e(strValue)
                            val qrRedbean = FJsonUtils.json2Map(strValue)

                            // The casts expect "amount" and "userid" to be strings. A missing key
                            // or a non-string value throws, and the catch below turns that into an
                            // error toast.
                            val qrRedbean1 = qrRedbean["amount"] as String
                            val qrRedbean2 = qrRedbean["userid"] as String
                            var remake = qrRedbean["remake"] as String? ?: ""
                            if (remake.isNullOrEmpty()) remake = ""
                            // A code that carries the current user's id is refused, and scanning
                            // stays open.
                            if (qrRedbean2 == UserCache.getUser().userid) {
                                showErrorToast("不能给自己转账")
                                return
                            }
                            QRCodeTransferActivity.start(this, qrRedbean1, qrRedbean2, remake)
                            finish()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showErrorToast("解析异常")
                        }
                    }
                } else {
                    // Cancel does nothing and leaves the dialog's result unused. Copy puts the
                    // text on the clipboard and closes the screen.
                    DialogUtils.showAlert("扫码结果", result.text, "取消", "复制", object : MyDialogListener() {
                        override fun onFirst() {
                        }

                        override fun onSecond() {
                            ClipboardUtil.getInstance().copyText("text", (parsedResult as TextParsedResult).text)
                            this@ScannerActivity.showShortToast("复制成功")
                            finish()
                        }
                    })

                }
                return
            }
            else -> {}
        }
        // Reached only for parsed types other than URI and TEXT, because both of those branches
        // return before this line.
        showErrorToast("解析异常")
    }

    /**
     * The request subscription is added to rxManager. aBoolean is false when the permission is
     * refused.
     */
    private fun getPermissions() {
        val rxPermissions = RxPermissions(this)
        rxManager.add(rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { aBoolean ->
                    if (!aBoolean!!) {
                        this@ScannerActivity.showErrorToast("权限已拒绝，无法获取打开相册…")
                    }
                })
    }

    /**
     * Resumes the camera preview and clears the last result each time the screen comes back to the
     * front.
     */
    override fun onResume() {
        val scannerView = findViewById<ScannerView>(R.id.scanner_view)
        scannerView.onResume()
        resetStatusView()
        super.onResume()
    }

    /**
     * Pauses the scanner's camera before the base class pauses.
     */
    override fun onPause() {
        val scannerView = findViewById<ScannerView>(R.id.scanner_view)
        scannerView.onPause()
        super.onPause()
    }

    private fun resetStatusView() {
        mLastResult = null
    }


    /**
     * Restarts decoding on the live preview after the given delay and clears the last result, so a
     * later Back press closes the screen.
     */
    private fun restartPreviewAfterDelay(delayMS: Long) {
        val scannerView = findViewById<ScannerView>(R.id.scanner_view)
        scannerView.restartPreviewAfterDelay(delayMS)
        resetStatusView()
    }


    /**
     * grantResults[0] is read only for the matching request code, and only a denial there shows a
     * toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == APPLY_READ_EXTERNAL_STORAGE) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "请给予权限", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The picker returns a list, but single selection means only the first path is used.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            //返回的结果也是list，可以进行多图处理
            val selectList = PictureSelector.obtainMultipleResult(data)
            // The path is stored in UserData.picturePath and then handed to QRDecode. The decode
            // result comes back through onScannerCompletion like a camera scan.
            UserData.picturePath = selectList[0].path
            QRDecode.decodeQR(UserData.picturePath, this)
        }
    }


    /**
     * Back is taken over only while mLastResult is set: the preview restarts at once and the
     * screen stays open. Otherwise the default Back handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLastResult != null) {
                restartPreviewAfterDelay(0L)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
