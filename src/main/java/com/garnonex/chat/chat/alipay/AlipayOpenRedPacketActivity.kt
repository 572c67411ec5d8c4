/*
 * Shows a pop-up screen for opening a red packet. Tapping the open image starts an endless flip
 * animation and sends a signed "packetopen" request. On success, the remaining amount goes to a
 * callback and the packet details screen opens. Code 400 swaps in a "too slow" state, and any
 * other result shows a failure toast. The callback lives in a companion field set by start and
 * shared by every instance; the isOpening flag keeps a second request from starting while one is
 * still in flight.
 */
package com.garnonex.chat.chat.alipay

import android.content.Context
import android.content.Intent
import android.graphics.Camera
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.TextView
import com.dhh.rxlife2.bindToLifecycle
import com.google.gson.Gson
import com.pelvirex.base.utils.ToastUitl
import com.velnetor.rplib.widget.CircleImageView
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.main.bean.AlipayRPOpenBean
import com.garnonex.chat.chat.main.bean.AlipayRPStatusBean
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.utils.MapUtils
import io.rong.imlib.model.Conversation
import java.io.Serializable

class AlipayOpenRedPacketActivity : CommonBaseActivity() {

    /**
     * These views are bound in initView, so the click and response handlers below depend on it
     * having run first.
     */
    lateinit var mPortraitView: CircleImageView
    lateinit var mNameView: TextView
    lateinit var mSendRPView: TextView
    lateinit var mSummaryView: TextView
    lateinit var mNoRPView: TextView
    lateinit var mLookOthersView: TextView
    lateinit var mOpenRPIamge: ImageView
    private var rpStatus: AlipayRPStatusBean? = null
    private var conversationType:String?=null
    /**
     * Set to true on tap and reset on both the success and the error path, so repeated taps during
     * a request are ignored.
     */
    private var isOpening = false

    override fun setLayoutId(): Int {
        return R.layout.jrmf_rp_activity_open_rp
    }

    override fun initView() {
        // Tapping outside the window closes the screen, like a dialog.
        setFinishOnTouchOutside(true)
        mPortraitView = findViewById(R.id.iv_header)
        mNameView = findViewById(R.id.tv_name)
        mSendRPView = findViewById(R.id.tv_send_rp)
        mSummaryView = findViewById(R.id.tv_tip)
        mNoRPView = findViewById(R.id.tv_no_rp)
        mLookOthersView = findViewById(R.id.tv_look_others)
        mOpenRPIamge = findViewById(R.id.iv_open_rp)

        findViewById<View>(R.id.iv_close).onClick {
            finishActivityWithAnim()
        }
        mOpenRPIamge.onClick {
            if (!isOpening) {
                openRPWithAnim()
            }
        }


        mLookOthersView.onClick {
            AlipayRedPacketDetailsActivity.startReceiveRPDetails(this, rpStatus!!.packetid)
            finishActivityWithAnim()
        }
    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared only when the activity is really finishing, so a destroy-and-recreate such as a
        // rotation keeps the callback.
        if (isFinishing) {
            mOpenRPCallback = null
        }
    }

    companion object {

        /**
         * Static, so each call to start replaces the callback that any open instance would report
         * to.
         */
        private var mOpenRPCallback: OpenRPCallback? = null

        /**
         * The packet data and conversation type travel as Intent extras under the keys "rpStatus"
         * and "conversationType".
         */
        @JvmStatic fun start(context: Context, rpData: String,conversationType: String, openRPCallback: OpenRPCallback) {
            mOpenRPCallback = openRPCallback
            val intent = Intent(context, AlipayOpenRedPacketActivity::class.java)
            intent.putExtra("rpStatus", rpData)
            intent.putExtra("conversationType", conversationType)
            context.startActivity(intent)
        }
    }


    private fun openRPWithAnim() {
        isOpening = true
        val animation = RPAnimation()
        // A repeat count of -1 keeps the flip running until one of the subscriber callbacks
        // cancels it.
        animation.repeatCount = -1
        mOpenRPIamge.startAnimation(animation)
        val map = Api.createMap()
        map["action"] = "packetopen"
        map["packetid"] = rpStatus!!.packetid
        // The sign is computed after action and packetid are put in the map, so it is taken over
        // the map as filled at that point.
        map["sign"] = MapUtils.getSign(map)
        val restApi = Api.getDefault().alipayRPInterface(map).compose(RxHelper.applySchedulers())
        // The request is bound to this activity's lifecycle, so its callbacks follow the screen's
        // life.
        restApi.bindToLifecycle(this).subscribeWith(object : BaseSubscriber<SimpleRes>(false) {
            override fun _onNext(result: SimpleRes) {
                isOpening = false
                animation.cancel()
                if (result.code == 200) {
                    val bean = Gson().fromJson(result.data, AlipayRPOpenBean::class.java)
                    // The account id is written to the cached user only when the response carries
                    // a non-empty value.
                    if(!TextUtils.isEmpty(bean.logonid)){
                        val user = UserCache.getUser()
                        user.logonid = bean.logonid
                        UserCache.saveCache(user)
                    }
                    // The private and group branches act the same; any other conversation type
                    // leaves the screen open with the animation stopped.
                    if (conversationType == Conversation.ConversationType.PRIVATE.getName()) {
                        // The remaining amount is passed as text, for example a remain of 3
                        // becomes "3".
                        mOpenRPCallback?.onResult(bean.remain.toString()+"")
                        AlipayRedPacketDetailsActivity.startReceiveRPDetails(this@AlipayOpenRedPacketActivity, rpStatus!!.packetid)
                        finishActivityWithAnim()
                    }else if (conversationType == Conversation.ConversationType.GROUP.getName()){
                        mOpenRPCallback?.onResult(bean.remain.toString()+"")
                        AlipayRedPacketDetailsActivity.startReceiveRPDetails(this@AlipayOpenRedPacketActivity, rpStatus!!.packetid)
                        finishActivityWithAnim()
                    }
                } else if (result.code==400) {
                    // Hides the open button and shows the "too slow" message plus a link to the
                    // packet details.
                    mOpenRPIamge.visibility = View.INVISIBLE
                    mNoRPView.visibility = View.VISIBLE
                    mSendRPView.visibility = View.INVISIBLE
                    mNoRPView.setText(R.string.im_alipay_open_rp_slowy)
                    mLookOthersView.visibility = View.VISIBLE
                    mLookOthersView.setText(R.string.im_alipay_open_rp_look_details)
                } else {
                    // The server message is appended to the localized failure text.
                    ToastUitl.showLong(getString(R.string.im_alipay_open_rp_fail).toString()+ result.message)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                isOpening = false
                animation.cancel()
                ToastUitl.showLong(getString(R.string.im_alipay_open_rp_fail))
            }
        })

    }


    private fun finishActivityWithAnim() {
        finish()
        // No enter animation; the closing screen fades out.
        overridePendingTransition(0, R.anim.jrmf_rp_fade_out)
    }


    // Flips the view around its vertical center axis.
    class RPAnimation : Animation() {
        /**
         * Reused every frame; save and restore keep each frame's rotation from adding onto the
         * last.
         */
        private val mCamera = Camera()
        private var dx = 0
        private var dy = 0

        override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
            super.initialize(width, height, parentWidth, parentHeight)
            // The pivot is (width/2, width/2), so for a 100x160 view it sits at (50, 50), not at
            // the vertical center.
            dx = width / 2
            dy = dx
            duration = 400
            interpolator = DecelerateInterpolator()
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            val matrix = t.matrix
            mCamera.save()
            // Interpolated time 0 to 1 maps to 0 to 180 degrees, so 0.5 gives 90 degrees and the
            // view is seen edge-on.
            mCamera.rotateY(interpolatedTime * 180)
            mCamera.getMatrix(matrix)
            // Moving the pivot to the origin before the rotation and back after it makes the flip
            // turn about (dx, dy) instead of the top-left corner.
            matrix.preTranslate(-dx.toFloat(), -dy.toFloat())
            matrix.postTranslate(dx.toFloat(), dy.toFloat())
            mCamera.restore()
        }

    }


    override fun statusBarBGColor(): Int {
        return 1
    }

    /**
     * Receives the remaining amount as a string after a successful open in a private or group
     * conversation.
     */
    interface OpenRPCallback : Serializable {
        companion object {
            val serialVersionUID = 2L
        }

        fun onResult(resultData: String)
    }

}
