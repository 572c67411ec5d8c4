/*
 * Shows a red-packet opening screen, filled from a JSON status string and two ids that the static
 * start method puts into the launching intent. initView binds the views and click handlers, and
 * initData parses the status and picks which views to show. Tapping the open image starts an
 * endless flip animation and sends a signed packetopen request. The reply either hands the
 * remaining amount to a caller-supplied callback and opens the details screen, switches the layout
 * to the no-packet state, or shows a dialog. The callback sits in a static field that start sets
 * and onDestroy clears.
 */
package com.garnonex.chat.chat.wepay

import android.content.Context
import android.content.Intent
import android.graphics.Camera
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.TextView
import com.dhh.rxlife2.bindToLifecycle
import com.google.gson.Gson
import com.hss01248.dialog.interfaces.MyDialogListener
import com.pelvirex.base.utils.ToastUitl
import com.velnetor.rplib.widget.CircleImageView
import com.velnetor.tools.utils.DrawableUtil
import com.velnetor.tools.utils.ImageLoadUtil
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.main.bean.AlipayRPOpenBean
import com.garnonex.chat.chat.main.bean.AlipayRPStatusBean
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.kotlion.clickWithTrigger
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.utils.MapUtils
import com.garnonex.chat.wepay.constant.Constants
import io.rong.imlib.model.Conversation
import java.io.Serializable
import java.util.Random

class WePayOpenRedPacketActivity : CommonBaseActivity() {
    override fun setLayoutId(): Int = R.layout.jrmf_rp_activity_open_rp
    override fun statusBarBGColor(): Int = 1

    private lateinit var mPortraitView: CircleImageView
    private lateinit var mNameView: TextView
    private lateinit var mSummaryView: TextView
    private lateinit var mSendRPView: TextView
    private lateinit var mLookOthersView: TextView
    private lateinit var mNoRPView: TextView
    private lateinit var mOpenRPIamge: ImageView

    private lateinit var rpStatus: AlipayRPStatusBean
    private lateinit var serialNumber: String
    private lateinit var conversationType: String
    /**
     * Set while an open request is in flight, so a second tap cannot start a second request. Both
     * response paths reset it.
     */
    private var isOpening: Boolean = false


    override fun initView() {
        // Tapping outside the window closes the activity.
        setFinishOnTouchOutside(true)
        mPortraitView = findViewById<View>(R.id.iv_header) as CircleImageView
        mNameView = findViewById<View>(R.id.tv_name) as TextView
        mSendRPView = findViewById<View>(R.id.tv_send_rp) as TextView
        mSummaryView = findViewById<View>(R.id.tv_tip) as TextView
        mNoRPView = findViewById<View>(R.id.tv_no_rp) as TextView
        mLookOthersView = findViewById<View>(R.id.tv_look_others) as TextView
        mOpenRPIamge = findViewById<View>(R.id.iv_open_rp) as ImageView

        findViewById<View>(R.id.iv_close).onClick {
            finish()
        }
        mLookOthersView.onClick {
            // serialNumber is a lateinit filled in initData, so this handler relies on initData
            // having run before the tap.
            WePayRedPacketDetailsActivity.startRPDetails(this, serialNumber)
            finish()
        }
        mOpenRPIamge.clickWithTrigger(2000L) {
            if (!isOpening) {
                openRPWithAnim()
            }
        }
    }

    /**
     * Reads the lateinit views assigned in initView, so initView must already have run. The status
     * JSON comes from the rpData argument of start.
     */
    override fun initData() {
        rpStatus = Gson().fromJson<AlipayRPStatusBean>(intent.getStringExtra("rpStatus"), AlipayRPStatusBean::class.java)
        conversationType = intent.getStringExtra("conversationType")
        serialNumber = intent.getStringExtra("serialNumber")

        ImageLoadUtil.getInstance().loadImage(mPortraitView, rpStatus.faceurl)
        mNameView.text = rpStatus.nickname
        mSummaryView.visibility = View.VISIBLE
        mSummaryView.text = rpStatus.summary

        // The pin drawable on the right of the name appears only when the status type is 1.
        DrawableUtil.setRightDrawable(this, mNameView, R.drawable.jrmf_rp_ic_pin, rpStatus.type == 1)
        when (rpStatus.status) {
            0//未领取
            -> {
                mOpenRPIamge.visibility = View.VISIBLE
                mSendRPView.visibility = View.VISIBLE
                mLookOthersView.visibility = View.INVISIBLE
                mLookOthersView.setText(R.string.im_alipay_open_rp_look_details)
            }
            2//红包金额已经被领完或已过期
            -> {
                mNoRPView.visibility = View.VISIBLE
                mNoRPView.setText(R.string.im_wepay_open_rp_invalid)
                mLookOthersView.visibility = View.VISIBLE
                mLookOthersView.setText(R.string.im_alipay_open_rp_look_details)
            }
            // Status 3 shows the same no-packet text as a 400 reply to an open request.
            3
            -> {
                mNoRPView.visibility = View.VISIBLE
                mNoRPView.setText(R.string.im_alipay_open_rp_slowy)
                mLookOthersView.visibility = View.VISIBLE
                mLookOthersView.setText(R.string.im_alipay_open_rp_look_details)
            }
        }
    }

    /**
     * Guards against double taps, keeps the image spinning until a reply arrives, and builds the
     * signed request parameters.
     */
    private fun openRPWithAnim() {
        isOpening = true

        val rpAnimation = RPAnimation()
        // A repeat count of -1 makes the flip loop until cancel() is called in one of the response
        // paths.
        rpAnimation.repeatCount = -1
        mOpenRPIamge.startAnimation(rpAnimation)

        // Appends nine random digits to the serial number, so repeated taps on the same packet get
        // different request ids.
        var rQ = ""
        for (i in 1..9) {
            rQ += Random().nextInt(10)
        }
        val requestId = serialNumber + rQ
        val params = Api.createMap()
        // Caps the id at 32 characters. For example, a 30-character serial plus 9 digits is 39
        // characters, which is cut to 32, keeping only the first 2 random digits.
        if (requestId.length > 32) {
            val requestId1 = requestId.substring(0, 32)
            params.put("requestId", requestId1)
        } else {
            params.put("requestId", requestId)
        }
        params.put("action", "packetopen")
        params.put("merchantId", Constants.merchantId)
        params.put("serialNumber", serialNumber)
        params.put("walletId", Constants.walletId)
        // The sign is computed last, from the map holding every other parameter at this point. Any
        // parameter added after this line is not part of what getSign receives.
        params.put("sign", MapUtils.getSign(params))
        Api.getDefault().wepay(params)
                .compose(RxHelper.applySchedulers())
                .bindToLifecycle(this)
                .subscribe(object : BaseSubscriber<SimpleRes>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Both paths clear isOpening and stop the flip before anything else, so
                        // the image can be tapped again after a failure.
                        isOpening = false
                        rpAnimation.cancel()
                        ToastUitl.showLong(getString(R.string.im_alipay_open_rp_fail))
                    }

                    override fun _onNext(result: SimpleRes) {
                        isOpening = false
                        rpAnimation.cancel()
                        if (result.code == 200) {
                            val redPacketSendBean = Gson().fromJson<AlipayRPOpenBean>(result.data, AlipayRPOpenBean::class.java)
                            // Private and group conversations are handled the same way. For any
                            // other conversation type, a 200 reply only stops the animation and
                            // leaves the screen open.
                            if (conversationType == Conversation.ConversationType.PRIVATE.getName()) {
                                if (mOpenRPCallback != null) {
                                    // The callback gets the remaining amount as a string. It is
                                    // null-checked because start may pass null and onDestroy
                                    // clears it.
                                    mOpenRPCallback!!.onResult((redPacketSendBean.remain.toString() + ""))
                                }
                                WePayRedPacketDetailsActivity.startRPDetails(this@WePayOpenRedPacketActivity, serialNumber)
                                finishActivityWithAnim()
                            } else if (conversationType == Conversation.ConversationType.GROUP.getName()) {
                                if (mOpenRPCallback != null) {
                                    mOpenRPCallback!!.onResult((redPacketSendBean.remain.toString() + ""))
                                }
                                WePayRedPacketDetailsActivity.startRPDetails(this@WePayOpenRedPacketActivity, serialNumber)
                                finishActivityWithAnim()
                            }
                        } else if (result.code == 400) {
                            // A 400 reply turns the screen into the same no-packet layout that
                            // status 3 shows in initData.
                            mOpenRPIamge.visibility = View.INVISIBLE
                            mNoRPView.visibility = View.VISIBLE
                            mSendRPView.visibility = View.INVISIBLE
                            mNoRPView.setText(R.string.im_alipay_open_rp_slowy)
                            mLookOthersView.visibility = View.VISIBLE
                            mLookOthersView.setText(R.string.im_alipay_open_rp_look_details)
                        } else if (result.code == 501) {
                            // The first dialog button just closes this screen. The second opens
                            // the wallet detail screen and then closes this one.
                            DialogUtils.show("友情提示", result.message, object : MyDialogListener() {
                                override fun onFirst() {
                                    onDismiss()
                                    finishActivityWithAnim()
                                }

                                override fun onSecond() {
                                    WePayWalletDetailActivity.start(this@WePayOpenRedPacketActivity)
                                    finishActivityWithAnim()
                                }
                            }, this@WePayOpenRedPacketActivity)

                        }
                    }

                })
    }

    /**
     * Replaces the exit transition with a fade-out. The call comes right after finish() so that
     * the fade applies to this closing activity.
     */
    private fun finishActivityWithAnim() {
        finish()
        overridePendingTransition(0, R.anim.jrmf_rp_fade_out)
    }

    /**
     * Flips the view half a turn around its Y axis on each 400 ms cycle, decelerating as it goes.
     */
    inner class RPAnimation : Animation() {
        private val mCamera = Camera()
        private var dx: Int = 0// 图像绕中心点旋转
        private var dy: Int = 0// 图像绕中心点旋转

        override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
            super.initialize(width, height, parentWidth, parentHeight)
            // Both pivot coordinates are set to half the width, so the pivot sits at the centre
            // only when the view is square.
            dx = width / 2
            dy = dx
            duration = 400
            interpolator = DecelerateInterpolator()
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            val matrix = t.matrix
            // Saving and restoring the camera keeps each frame's rotation from adding onto the
            // previous one.
            mCamera.save()
            mCamera.rotateY(interpolatedTime * 180f)// 绕Y轴旋转
            mCamera.getMatrix(matrix)
            // Shifts the pivot to the origin before the camera rotation and back afterwards, so
            // the flip turns around the pivot instead of the top-left corner.
            matrix.preTranslate((-dx).toFloat(), (-dy).toFloat())
            matrix.postTranslate(dx.toFloat(), dy.toFloat())
            mCamera.restore()
        }
    }

    interface OpenRPCallback : Serializable {
        companion object {
            /**
             * Declared in the companion so it acts as the interface's serialization version
             * constant.
             */
            const val serialVersionUID = 2L
        }

        fun onResult(resultData: String?)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so later reads of intent return the newest one. initData is
        // not re-run here.
        setIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the static callback, since it is shared across instances and would otherwise keep
        // the caller's object alive after this screen is gone.
        if (mOpenRPCallback != null) {
            mOpenRPCallback = null
        }
    }

    companion object {
        private var mOpenRPCallback: OpenRPCallback? = null

        @JvmStatic
        fun start(context: Context, serialNumber: String, rpData: String, conversationType: String, openRPCallback: OpenRPCallback?) {
            // Stored statically, not in the intent, so the caller's object is handed over without
            // being serialized. A later start call overwrites it.
            mOpenRPCallback = openRPCallback
            val intent = Intent(context, WePayOpenRedPacketActivity::class.java)
            intent.putExtra("rpStatus", rpData)
            intent.putExtra("serialNumber", serialNumber)
            intent.putExtra("conversationType", conversationType)
            context.startActivity(intent)
        }
    }

}
