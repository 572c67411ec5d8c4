/*
 * Shows a red packet's sender, summary and state, and lets the user try to open it. start() keeps
 * the result callback in a static companion field and passes the packet JSON and conversation type
 * as intent extras. initData parses those extras and sets which views are visible. Tapping the
 * open image spins it while a signed "packetopen" request runs, and the response code then decides
 * what happens: the details screen opens, a dialog appears, the "grabbed" state is shown, or a
 * toast reports the failure.
 */
package com.garnonex.chat.chat.wallet.activity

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
import com.velnetor.rplib.widget.CircleImageView
import com.velnetor.tools.utils.DrawableUtil
import com.velnetor.tools.utils.ImageLoadUtil
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.main.bean.AlipayRPOpenBean
import com.garnonex.chat.chat.main.bean.AlipayRPStatusBean
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.kotlion.clickWithTrigger
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.utils.MapUtils
import com.hss01248.dialog.interfaces.MyDialogListener
import com.pelvirex.base.utils.ToastUitl

import io.rong.imlib.model.Conversation

import java.io.Serializable

class OpenRedPacketActivity : CommonBaseActivity() {

    private lateinit var mPortraitView: CircleImageView
    private lateinit var mNameView: TextView
    private lateinit var mSendRPView: TextView
    private lateinit var mSummaryView: TextView
    private lateinit var mNoRPView: TextView
    private lateinit var mLookOthersView: TextView
    private lateinit var mOpenRPIamge: ImageView

    /**
     * Parsed from the "rpStatus" extra in initData; both click handlers read it, so they depend on
     * initData having run first.
     */
    private lateinit var rpStatus: AlipayRPStatusBean
    private lateinit var conversationType: String
    /**
     * Set when a request starts and cleared in both onError and _onNext, so taps during a pending
     * request start no second request.
     */
    private var isOpening: Boolean = false

    override fun initView() {
        // A touch outside the window closes the screen, just as the close icon does.
        setFinishOnTouchOutside(true)

        mPortraitView = findViewById(R.id.iv_header)
        mNameView = findViewById(R.id.tv_name)
        mSendRPView = findViewById(R.id.tv_send_rp)
        mSummaryView = findViewById(R.id.tv_tip)
        mNoRPView = findViewById(R.id.tv_no_rp)
        mLookOthersView = findViewById(R.id.tv_look_others)
        mOpenRPIamge = findViewById(R.id.iv_open_rp)

        findViewById<View>(R.id.iv_close).onClick {
            finish()
        }

        mLookOthersView.onClick {
            // 跳转支付宝红包详情
            RedPacketDetailsActivity.startRPDetails(this, rpStatus.packetid)
            finish()
        }

        // The 2000 delay goes to clickWithTrigger, and the isOpening check also blocks a new
        // request while one is still running.
        mOpenRPIamge.clickWithTrigger(delay = 2000) {
            if (!isOpening) {
                openRPWithAnim()
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.jrmf_rp_activity_open_rp
    }

    override fun statusBarBGColor(): Int {
        return 1
    }

    override fun initData() {
        rpStatus = Gson().fromJson(intent.getStringExtra("rpStatus"), AlipayRPStatusBean::class.java)

        // Later compared with the names of the PRIVATE and GROUP conversation types to decide the
        // follow-up after a successful open.
        conversationType = intent.getStringExtra("conversationType")

        ImageLoadUtil.getInstance().loadImage(mPortraitView, rpStatus.faceurl)
        mNameView.text = rpStatus.nickname

        mSummaryView.visibility = View.VISIBLE
        mSummaryView.text = rpStatus.summary
        // The pin drawable is shown only when the packet type is 1.
        DrawableUtil.setRightDrawable(this, mNameView, R.drawable.jrmf_rp_ic_pin, rpStatus.type == 1)

        // Status 0 shows the open image and the send text, status 2 shows the expired message and
        // status 3 shows the all-grabbed message, both with a details link; any other status sets
        // only header, name and summary.
        when (rpStatus.status) {
            // 可抢
            0 -> {
                mOpenRPIamge.visibility = View.VISIBLE
                mSendRPView.visibility = View.VISIBLE
                // INVISIBLE keeps the link's layout space; its text is still set so it is ready if
                // it is shown later.
                mLookOthersView.visibility = View.INVISIBLE
                mLookOthersView.setText(R.string.im_alipay_open_rp_look_details)
            }
            // 已过期
            2 -> {
                mNoRPView.visibility = View.VISIBLE
                mNoRPView.setText(R.string.im_alipay_open_rp_invalid)
                mLookOthersView.visibility = View.VISIBLE
                mLookOthersView.setText(R.string.im_alipay_open_rp_look_details)
            }
            // 已抢完
            3 -> {
                mNoRPView.visibility = View.VISIBLE
                mNoRPView.setText(R.string.im_alipay_open_rp_slowy)
                mLookOthersView.visibility = View.VISIBLE
                mLookOthersView.setText(R.string.im_alipay_open_rp_look_details)
            }
        }
    }

    private fun openRPWithAnim() {
        isOpening = true
        val animation = RPAnimation()
        // Repeats without end until one of the two callbacks cancels it.
        animation.repeatCount = Animation.INFINITE
        mOpenRPIamge.startAnimation(animation)

        val mapParams = Api.createMap()
        mapParams["action"] = "packetopen"
        mapParams["packetid"] = rpStatus.packetid
        // The sign is computed over the map after action and packetid are added, so it has to be
        // the last entry written.
        mapParams["sign"] = MapUtils.getSign(mapParams)

        // Tied to the activity lifecycle, so a response that arrives after the screen goes away is
        // not delivered to these callbacks.
        Api.getDefault().openRedPacket(mapParams).compose(RxHelper.applySchedulers())
                .bindToLifecycle(this)
                .subscribe(object : BaseSubscriber<SimpleRes>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        isOpening = false
                        animation.cancel()
                        ToastUitl.showLong(getString(R.string.im_alipay_open_rp_fail))
                    }

                    override fun _onNext(result: SimpleRes) {
                        isOpening = false
                        animation.cancel()
                        if (result.code == 200) {
                            val openBean = Gson().fromJson(result.data, AlipayRPOpenBean::class.java)
                            // A non-empty logonid in the open result is written into the cached
                            // user and saved.
                            if (!TextUtils.isEmpty(openBean.logonid)) {
                                val user = UserCache.getUser()
                                user.logonid = openBean.logonid
                                UserCache.saveCache(user)
                            }
                            // Private and group chats are handled the same way: the callback gets
                            // remain as a string (remain 3 gives "3"), then details open and this
                            // screen fades out; other conversation types get no follow-up beyond
                            // the cache update.
                            if (conversationType == Conversation.ConversationType.PRIVATE.getName()) {
                                mOpenRPCallback?.onResult("" + openBean.remain)
                                RedPacketDetailsActivity.startRPDetails(this@OpenRedPacketActivity, rpStatus.packetid)
                                finishActivityWithAnim()
                            } else if (conversationType == Conversation.ConversationType.GROUP.getName()) {
                                mOpenRPCallback?.onResult("" + openBean.remain)
                                RedPacketDetailsActivity.startRPDetails(this@OpenRedPacketActivity, rpStatus.packetid)
                                finishActivityWithAnim()
                            }
                        } else if (result.code == 400) {
                            // Code 400 shows the same state as status 3 in initData: the open
                            // image and send text are hidden and the all-grabbed message is shown
                            // with the details link.
                            mOpenRPIamge.visibility = View.INVISIBLE
                            mNoRPView.visibility = View.VISIBLE
                            mSendRPView.visibility = View.INVISIBLE
                            mNoRPView.setText(R.string.im_alipay_open_rp_slowy)
                            mLookOthersView.visibility = View.VISIBLE
                            mLookOthersView.setText(R.string.im_alipay_open_rp_look_details)
                        } else if (result.code == 501) {
                            // 提示开通钱包
                            DialogUtils.show("友情提示", result.message, object: MyDialogListener() {
                                override fun onFirst() {
                                    onDismiss()
                                    finishActivityWithAnim()
                                }

                                override fun onSecond() {
                                    CloudWalletDetailActivity.start(this@OpenRedPacketActivity)
                                    finishActivityWithAnim()
                                }
                            }, this@OpenRedPacketActivity)
                        } else if (result.code == 406) {
                            // 跳去开通免密
                            DialogUtils.show("友情提示", result.message, object: MyDialogListener() {
                                override fun onFirst() {
                                    onDismiss()
                                    finishActivityWithAnim()
                                }

                                override fun onSecond() {
                                    PwdFreeActivity.startWithNet(this@OpenRedPacketActivity)
                                }
                            }, this@OpenRedPacketActivity)
                        } else {
                            // 其它错误
                            ToastUitl.showLong(getString(R.string.im_alipay_open_rp_fail) + result.message)
                        }
                    }
                })
    }

    /**
     * Finishes with no enter animation (0) for the next screen and a fade-out for this one.
     */
    fun finishActivityWithAnim() {
        finish()
        overridePendingTransition(0, R.anim.jrmf_rp_fade_out)
    }

    /**
     * 抢红包动画
     */
    inner class RPAnimation: Animation() {

        private var dx: Int = 0
        private var dy: Int = 0

        private val mCamera = Camera()

        override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
            super.initialize(width, height, parentWidth, parentHeight)
            dx = width / 2
            // dy copies the half-width, so a 200 px wide view pivots at (100, 100); this is the
            // centre only for a square view.
            dy = dx
            duration = 400
            interpolator = DecelerateInterpolator()
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            val matrix = t.matrix
            // save and restore keep rotations from building up across frames, so each frame starts
            // from an unrotated camera.
            mCamera.save()
            mCamera.rotateY(180 * interpolatedTime)
            mCamera.getMatrix(matrix)
            // The pre-translate moves the pivot to the origin before the camera rotation, and the
            // post-translate moves it back, so the turn happens about the pivot and not the
            // top-left corner.
            matrix.preTranslate(-dx.toFloat(), -dy.toFloat())
            matrix.postTranslate(dx.toFloat(), dy.toFloat())
            mCamera.restore()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later reads of intent see the newest extras.
        setIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the static callback so it does not keep a reference beyond this screen's life.
        if (mOpenRPCallback != null) {
            mOpenRPCallback = null
        }
    }

    /**
     * Serializable with a fixed serialVersionUID of 2, passed to start() and called with the
     * remain value after a successful open.
     */
    interface OpenRPCallback: Serializable {
        companion object {
            const val serialVersionUID = 2L
        }
        fun onResult(resultData: String)
    }

    companion object {

        @JvmStatic
        fun start(context: Context, rpData: String, conversationType: String, openRPCallback: OpenRPCallback?) {
            // Stored statically, not in the intent, so calling start() again replaces the callback
            // of any earlier screen.
            mOpenRPCallback = openRPCallback
            val intent = Intent(context, OpenRedPacketActivity::class.java)
            intent.putExtra("rpStatus", rpData)
            intent.putExtra("conversationType", conversationType)
            context.startActivity(intent)
        }

        var mOpenRPCallback: OpenRPCallback? = null
    }
}
