/*
 * Shows red-packet chat messages in a RongIM conversation list and opens them through
 * JrmfRpClient. newView inflates the item and stores a ViewHolder as the view's tag. bindView,
 * grayscaleRPView and the click callbacks read that tag back, so newView must run for a view
 * before any of them. A click records the sender, conversation type and target in SendUser, then
 * opens the packet: directly in private chats, and after a group-member check in other chats. Some
 * grab results save the packet id through UserManager, gray the item and send an opened-packet
 * notice through sendMessage.
 */
package com.garnonex.chat.rong.extension.jrmf

import android.app.Activity
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dhh.rxlife2.bindToLifecycle
import com.pelvirex.base.utils.NullUtil
import com.velnetor.rplib.JrmfRpClient
import com.velnetor.rplib.bean.GrabRpBean
import com.velnetor.rplib.utils.callback.GrabRpCallBack
import com.velnetor.tools.utils.ScreenUtil
import com.velnetor.tools.utils.StringUtil
import com.tencent.bugly.crashreport.BuglyLog
import com.garnonex.chat.App
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.PageSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.main.ui.activity.ConversationActivity
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.utils.UserManager
import com.garnonex.chat.kotlion.createMap

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.rong.imkit.RongIM
import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.userInfoCache.RongUserInfoManager
import io.rong.imkit.widget.ArraysDialogFragment
import io.rong.imkit.widget.provider.IContainerItemProvider
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

/**
 * The annotation binds this provider to JrmfRedPacketMessage content and turns off the read-state
 * indicator for these items.
 */
@ProviderTag(messageContent = JrmfRedPacketMessage::class, showReadState = false)
class JrmfRedPacketMessageProvider : IContainerItemProvider.MessageProvider<JrmfRedPacketMessage>() {

    /**
     * Fields stay null until newView fills them from the inflated layout, and every later !!
     * access depends on that.
     */
    inner class ViewHolder {
        var layout: RelativeLayout? = null
        var bri_bg: RelativeLayout? = null
        var tv_bri_mess: TextView? = null
        var tv_bri_target: TextView? = null
        var tv_bri_name: TextView? = null
        var iv_bri_bg: ImageView? = null
        /**
         * Overlay that bindView makes visible only for packet ids already saved through
         * UserManager.
         */
        var mask: ImageView? = null
    }


    /**
     * Overwritten on each newView call with the context passed in. bindView uses it for dp
     * conversion, and onItemClick casts it to Activity and ConversationActivity, so it has to be
     * an activity context.
     */
    internal var context: Context? = null


    /**
     * Picks the background, mask, padding and label by direction. SEND items use the _bg_from_
     * drawables and the look-packet string, and all others use the _bg_to_ drawables and the
     * receive-packet string. The mask is visible only when bribery_ID is non-empty and UserManager
     * already holds it, so opened packets stay marked after rebinding.
     */
    override fun bindView(v: View, position: Int, rBriberyMessage: JrmfRedPacketMessage, uiMessage: UIMessage) {
        val viewHolder = v.tag as ViewHolder

        if (uiMessage.messageDirection === Message.MessageDirection.SEND) {
            // An exception from image loading or the mask lookup is printed and skips the rest of
            // the mask steps, but the padding and text below are still applied.
            try {
                ImageLoaderUtils.display(viewHolder.iv_bri_bg, v.context, R.drawable._bg_from_hongbao2, rBriberyMessage.bribery_ID)
                ImageLoaderUtils.display(viewHolder.mask, v.context, R.drawable._bg_from_hongbao_mask, rBriberyMessage.bribery_ID)

                if (NullUtil.isNotEmpty(rBriberyMessage.bribery_ID)) {
                    if (UserManager.getInstance().hasRedPacket(rBriberyMessage.bribery_ID)) {
                        viewHolder.mask!!.visibility = View.VISIBLE
                    } else {
                        viewHolder.mask!!.visibility = View.GONE
                    }
                } else {
                    viewHolder.mask!!.visibility = View.GONE
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Target and message paddings are converted from dp, while the name padding two lines
            // below is a raw pixel count, 28 here and 48 for received items.
            viewHolder.tv_bri_target!!.setPadding(ScreenUtil.dip2px(context!!, 60f), 0, 0, 0)
            viewHolder.tv_bri_target!!.text = App.getAppContext().getString(R.string.jrmf_rp_look_rp)
            viewHolder.tv_bri_name!!.setPadding(28, 0, 0, 0)
            viewHolder.tv_bri_mess!!.setPadding(ScreenUtil.dip2px(context!!, 60f), 0, ScreenUtil.dip2px(context!!, 10f), 0)
        } else {
            ImageLoaderUtils.display(viewHolder.iv_bri_bg, v.context, R.drawable._bg_to_hongbao2, rBriberyMessage.bribery_ID)
            ImageLoaderUtils.display(viewHolder.mask, v.context, R.drawable._bg_to_hongbao_mask, rBriberyMessage.bribery_ID)

            if (NullUtil.isNotEmpty(rBriberyMessage.bribery_ID)) {
                if (UserManager.getInstance().hasRedPacket(rBriberyMessage.bribery_ID)) {
                    viewHolder.mask!!.visibility = View.VISIBLE
                } else {
                    viewHolder.mask!!.visibility = View.GONE
                }
            } else {
                viewHolder.mask!!.visibility = View.GONE
            }
            viewHolder.tv_bri_target!!.setPadding(ScreenUtil.dip2px(context!!, 65f), 0, 0, 0)
            viewHolder.tv_bri_target!!.text = App.getAppContext().getString(R.string.jrmf_rp_receive_rp)
            viewHolder.tv_bri_name!!.setPadding(48, 0, 0, 0)
            viewHolder.tv_bri_mess!!.setPadding(ScreenUtil.dip2px(context!!, 65f), 0, ScreenUtil.dip2px(context!!, 5f), 0)
        }
        // Message and name text are set the same way for both directions once the branch is done.
        viewHolder.tv_bri_mess!!.text = rBriberyMessage.bribery_Message
        viewHolder.tv_bri_name!!.text = rBriberyMessage.bribery_Name

    }

    /**
     * Returns the content as a Spannable for conversation-list previews. It returns null for a
     * null message, for content that is null or blank, or when any exception is thrown.
     */
    override fun getContentSummary(rBriberyMessage: JrmfRedPacketMessage?): Spannable? {
        try {
            if (null == rBriberyMessage) {
                return null
            }
            val content = rBriberyMessage?.content
            // Trimming drops characters up to and including space only for the emptiness test. For
            // example, "  " gives null, while " Hi " is returned untrimmed as " Hi ".
            if (StringUtil.isEmpty(content?.trim { it <= ' ' })) {
                return null
            }
            return SpannableString(rBriberyMessage?.content)
        } catch (e: Exception) {
            return null
        }

    }

    override fun onItemClick(view: View, position: Int, content: JrmfRedPacketMessage, message: UIMessage) {
        // These shared fields are written before any asynchronous work because the grab callbacks
        // and sendMessage read them later. A second click before a callback fires replaces them.
        SendUser.sendUserId = message.senderUserId
        SendUser.conversationType = message.conversationType
        SendUser.targetId = message.targetId

        val thirdtoken: String
        val user = UserCache.getUser()
        // Uses the thirdtoken from UserCache and falls back to UserManager's user only when the
        // cached one is empty.
        if (StringUtil.isEmpty(user.thirdtoken)) {

            thirdtoken = UserManager.getInstance().user.thirdtoken
        } else {
            thirdtoken = UserCache.getUser().thirdtoken
        }


        val conversationType = message.conversationType
        // Compares the numeric type values. Only private chats open the packet directly; every
        // other conversation type goes through the group check first.
        if (conversationType.value == Conversation.ConversationType.PRIVATE.value) {//单聊拆红包
            JrmfRpClient.openSingleRp(this.context as Activity?, CurrentUser.getUserId(), thirdtoken, CurrentUser.getName(), CurrentUser.getUserIcon(), content.bribery_ID, object : GrabRpCallBack {
                override fun grabRpResult(bean: GrabRpBean) {
                    // Status 0 sends the notice, saves the id and grays the item. Status 4 only
                    // saves and grays, and any other status leaves the item unchanged.
                    if (bean.envelopeStatus == 0) {  //用户领取过红包;
                        sendMessage(bean, content.bribery_ID, CurrentUser.getNameById(SendUser.sendUserId), view)
                        UserManager.getInstance().saveRedPacket(content.bribery_ID)
                        grayscaleRPView(view, content, message)
                    } else if (bean.envelopeStatus == 4) {  //领取失败（红包已领完）
                        UserManager.getInstance().saveRedPacket(content.bribery_ID)
                        grayscaleRPView(view, content, message)
                    }
                }
            })
        } else {
            // Asks the server for the member status of the group in SendUser.targetId. The request
            // is tied to the ConversationActivity lifecycle through rxlife2.
            Api.getDefault()
                    .groupMember(createMap("action" to "checkstatus",
                            "groupid" to SendUser.targetId))
                    .compose(RxHelper.LResults())
                    .bindToLifecycle(context as ConversationActivity)
                    .subscribe(object : PageSubscriber<Any>(false) {
                        override fun _onNext(result: List<Any>?) {

                            // The group packet opens only for a non-empty result list; a null or
                            // empty result ends the click with nothing shown.
                            if (result?.isNotEmpty() == true) {
                                JrmfRpClient.openGroupRp(this@JrmfRedPacketMessageProvider.context as Activity?, CurrentUser.getUserId(), thirdtoken, CurrentUser.getName(), CurrentUser.getUserIcon(), content.bribery_ID, object : GrabRpCallBack {
                                    override fun grabRpResult(bean: GrabRpBean) {
                                        // This check stands apart from the chain below, so an
                                        // expired packet is saved and grayed without sending a
                                        // notice.
                                        if (bean.envelopeStatus == 3) { //过期
                                            UserManager.getInstance().saveRedPacket(content.bribery_ID)
                                            grayscaleRPView(view, content, message)
                                        }
                                        // Status 0 sends a notice only when isHadGrabRp is also
                                        // true. Unlike the private path, status 4 here also sends
                                        // a notice.
                                        if (bean.isHadGrabRp && bean.envelopeStatus == 0) {//用户领取过红包;
                                            sendMessage(bean, content.bribery_ID, CurrentUser.getNameById(SendUser.sendUserId), view)
                                            UserManager.getInstance().saveRedPacket(content.bribery_ID)
                                            grayscaleRPView(view, content, message)
                                        } else if (bean.envelopeStatus == 4) { //领取失败（红包已领完）
                                            sendMessage(bean, content.bribery_ID, CurrentUser.getNameById(SendUser.sendUserId), view)
                                            UserManager.getInstance().saveRedPacket(content.bribery_ID)
                                            grayscaleRPView(view, content, message)

                                        }
                                    }
                                })
                            }
                        }
                    })
        }
    }


    /**
     * Redraws the item's background in grayscale, choosing the drawable by direction as bindView
     * does; items of any other direction are left unchanged. The view passed in must carry the
     * ViewHolder tag set in newView, and the image view's own tag is cleared before loading.
     */
    internal fun grayscaleRPView(view: View, bribery: JrmfRedPacketMessage, message: UIMessage) {
        val v = view.tag as ViewHolder
        v.iv_bri_bg!!.setTag(null)
        if (message.messageDirection === Message.MessageDirection.SEND) {
            ImageLoaderUtils.displayGrayscale(view.context, v.iv_bri_bg, R.drawable._bg_from_hongbao2, bribery.bribery_ID)
        } else if (message.messageDirection === Message.MessageDirection.RECEIVE) {
            ImageLoaderUtils.displayGrayscale(view.context, v.iv_bri_bg, R.drawable._bg_to_hongbao2, bribery.bribery_ID)
        }

    }


    /**
     * Builds a JrmfRedPacketOpenedMessage and sends it as a directional message in the
     * conversation stored in SendUser. A hasLeft of 0 selects the variant carrying "1" and
     * "empty", and any other value selects "0" and an empty string.
     */
    internal fun sendMessage(bean: GrabRpBean, redId: String, sendNickName: String, view: View) {
        // If the current user id, say "u1", equals sendUserId "u1", this branch fills both the
        // sender and opener fields with "u1" and attaches no callback. An empty current id always
        // goes to the else branch.
        if (StringUtil.isNotEmpty(CurrentUser.getUserId()) && CurrentUser.getUserId() == SendUser.sendUserId) {
            val openMessage: JrmfRedPacketOpenedMessage
            if (bean.hasLeft == 0) {
                openMessage = JrmfRedPacketOpenedMessage.obtain(CurrentUser.getUserId(), sendNickName, CurrentUser.getUserId(),
                        redId, "1", CurrentUser.getName(), "empty")
            } else {
                openMessage = JrmfRedPacketOpenedMessage.obtain(CurrentUser.getUserId(), sendNickName, CurrentUser.getUserId(),
                        redId, "0", CurrentUser.getName(), "")
            }
            // The receiver list holds only the packet's sender, so other members of the
            // conversation are not sent this notice.
            val strings = arrayOf(SendUser.sendUserId)
            // If RongIM has no instance, nothing is sent and the method returns silently.
            if (RongIM.getInstance() != null) {
                RongIM.getInstance().sendDirectionalMessage(SendUser.conversationType, SendUser.targetId,
                        openMessage, strings, null, null, null)
            }

        } else {

            val openMessage: JrmfRedPacketOpenedMessage
            if (bean.hasLeft == 0) {
                // In this branch the sender field comes from SendUser.sendUserId, while the opener
                // is the current user.
                openMessage = JrmfRedPacketOpenedMessage.obtain(SendUser.sendUserId, sendNickName, CurrentUser.getUserId(),
                        redId, "1", CurrentUser.getName(), "empty")
            } else {
                openMessage = JrmfRedPacketOpenedMessage.obtain(SendUser.sendUserId, sendNickName, CurrentUser.getUserId(),
                        redId, "0", CurrentUser.getName(), "")
            }
            val strings = arrayOf(SendUser.sendUserId)
            if (RongIM.getInstance() != null) {
                RongIM.getInstance().sendDirectionalMessage(SendUser.conversationType, SendUser.targetId, openMessage, strings, null, null, object : IRongCallback.ISendMessageCallback {
                    override fun onAttached(message: Message?) {

                    }

                    override fun onSuccess(message: Message?) {
                        // Reports status 1 for this packet only after a successful send.
                        // view.context must be a FragmentActivity, or this cast throws.
                        sendMsgTotal(1, redId, view.context as FragmentActivity)
                    }

                    override fun onError(message: Message?, errorCode: RongIMClient.ErrorCode?) {

                    }
                })
            }
        }
    }


    /**
     * Shows a one-item dialog titled with a name. For public-service conversations the name comes
     * from the targetId's public-service profile rather than the sender's user info. When the info
     * is missing, the title is null.
     */
    override fun onItemLongClick(view: View, position: Int, content: JrmfRedPacketMessage?, message: UIMessage) {

        var userName: String?
        if (message.conversationType.name != Conversation.ConversationType.APP_PUBLIC_SERVICE.name && message.conversationType.name != Conversation.ConversationType.PUBLIC_SERVICE.name) {
            val info = RongUserInfoManager.getInstance().getUserInfo(message.senderUserId)
            userName = if (info != null) info.name else null
        } else {
            // Converts the conversation type's numeric value into the matching PublicServiceType
            // for the profile lookup.
            val ptype = Conversation.PublicServiceType.setValue(message.conversationType.value)
            val info = RongUserInfoManager.getInstance().getPublicServiceProfile(ptype, message.targetId)
            userName = if (info != null) info.name else null
        }

        val arraysDialogFragment = ArraysDialogFragment.newInstance(userName, arrayOf("删除消息"))
        arraysDialogFragment.setArraysDialogItemListener { di, position ->
            when (position) {
                // The single option deletes this message by its id and passes no result callback.
                0 ->
                    RongIM.getInstance().rongIMClient.deleteMessages(intArrayOf(message.messageId), null)
            }
        }
        // The dialog needs the view's context to be a FragmentActivity so it can use the support
        // fragment manager.
        arraysDialogFragment.show((view.context as FragmentActivity).supportFragmentManager)
    }


    override fun newView(context: Context, group: ViewGroup): View {
        this.context = context
        // Inflating with a null parent means the item root gets no layout params from the group.
        val view = LayoutInflater.from(context).inflate(R.layout._bribery_item, null)
        val viewHolder = ViewHolder()
        viewHolder.layout = view.findViewById(R.id.layout) as RelativeLayout
        viewHolder.tv_bri_mess = view.findViewById(R.id.tv_bri_mess) as TextView
        viewHolder.tv_bri_target = view.findViewById(R.id.tv_bri_target) as TextView
        viewHolder.tv_bri_name = view.findViewById(R.id.tv_bri_name) as TextView
        viewHolder.bri_bg = view.findViewById(R.id.bri_bg) as RelativeLayout
        viewHolder.iv_bri_bg = view.findViewById(R.id.bri_bg_iv) as ImageView
        viewHolder.mask = view.findViewById(R.id.mask)
        // The holder stored here is what bindView and grayscaleRPView later cast from the tag.
        view.setTag(viewHolder)

        return view
    }
    /**
     * 上报红包状态
     */
    private fun sendMsgTotal(status: Int, packetid: String, activity: FragmentActivity) {
        // Sends the trace action with the packet id and status. The call runs on the io scheduler
        // and delivers on the main thread, and it is bound to the activity lifecycle. Success is
        // ignored, and errors are only logged through BuglyLog.
        val observable: Observable<SimpleRes> = Api.getDefault()
                .alipayRPInterface(createMap("action" to "trace",
                        "packetid" to packetid,
                        "status" to status))
        observable
                .bindToLifecycle(activity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {

                }, Consumer { throwable ->
                    BuglyLog.e("message send", throwable.message)
                })


    }
}
