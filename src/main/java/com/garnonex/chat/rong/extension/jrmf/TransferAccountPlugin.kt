/*
 * Adds a transfer entry to a chat conversation's plugin panel; tapping it runs a money transfer
 * through JrmfRpClient and sends the result as a private message. onClick first waits for
 * SealExtensionModule.getRedStatus to succeed, then queries the privacy endpoint for the
 * recipient's user id, then opens the transfer screen, whose callback passes the resulting bean to
 * sendTransAccountMessage. targetId and sendUserId are mutable fields shared by both methods, so a
 * send uses whatever the most recent click stored. If the messaging client is not ready at send
 * time, a token retry is requested and the same prebuilt message is sent from its callback.
 */
package com.garnonex.chat.rong.extension.jrmf

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.support.v4.app.Fragment

import com.dhh.rxlife2.bindToLifecycle
import com.pelvirex.base.mvp.BasicActivity
import com.pelvirex.base.utils.ToastUitl
import com.velnetor.rplib.JrmfRpClient
import com.velnetor.rplib.bean.TransAccountBean
import com.velnetor.rplib.utils.callback.TransAccountCallBack
import com.velnetor.tools.utils.StringUtil
import com.tencent.bugly.crashreport.CrashReport
import com.garnonex.chat.AppContext
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.chat.lister.CommonClickLister
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.privacy.bean.PrivacyBean
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.utils.UserManager
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.rong.extension.SealExtensionModule

import io.rong.imkit.RongExtension
import io.rong.imkit.RongIM
import io.rong.imkit.plugin.IPluginModule
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

/**
 * @desc 錢包app內轉賬
 */
class TransferAccountPlugin : IPluginModule {
    /**
     * Set to the conversation's target id on each click and never replaced afterwards; the message
     * is addressed to this id, and the success path looks up the recipient's name and icon by it.
     */
    internal var sendUserId: String? = null//对方id
    /**
     * Starts as the conversation's target id and is overwritten by the privacy query's userid when
     * that query succeeds; this is the recipient passed to the transfer and recorded in the
     * message body.
     */
    internal var targetId: String? = null

    override fun obtainDrawable(context: Context): Drawable {
        val drawable = context.resources.getDrawable(R.drawable.im_transfer_plugin_icon)
        return drawable
    }

    override fun obtainTitle(context: Context): String {
        val string = context.getString(R.string._transfer_account)

        return string
    }

    override fun onClick(fragment: Fragment, rongExtension: RongExtension) {

        targetId = rongExtension.targetId
        sendUserId = rongExtension.targetId
        // Uses the cached user's thirdtoken, falling back to UserManager's user when
        // StringUtil.isEmpty reports the cached token empty.
        val thirdtoken: String = if (StringUtil.isEmpty(UserCache.getUser().thirdtoken)) {
            UserManager.getInstance().user.thirdtoken
        }else{
            UserCache.getUser().thirdtoken
        }
        // The privacy query and the transfer start only after getRedStatus reports success; on
        // error its message string is shown as a toast.
        SealExtensionModule.getRedStatus(fragment.activity as BasicActivity,object :CommonClickLister{
            override fun success() {
                Api.getDefault()
                        .privacy(createMap("action" to "query", "targetid" to rongExtension.getTargetId()))
                        .compose(RxHelper.handleResults())
                        .bindToLifecycle(rongExtension.context as BasicActivity)
                        .subscribe(object :BaseSubscriber<PrivacyBean>(false){
                            override fun _onNext(result: PrivacyBean?) {
                                // A null result makes targetId null here, because of the safe
                                // call.
                                targetId = result?.userid
                                JrmfRpClient.transAccount(rongExtension.context as Activity, targetId
                                        , CurrentUser.getUserId(), thirdtoken, CurrentUser.getName(), CurrentUser.getUserIcon(), CurrentUser.getNameById(sendUserId), CurrentUser.getUserIconById(sendUserId),
                                        object:TransAccountCallBack{
                                            override fun transResult(bean: TransAccountBean?) {
                                                // The non-null assertion throws if the callback
                                                // delivers a null bean.
                                                sendTransAccountMessage(bean!!)
                                            }

                                        })
                            }

                            // When the privacy query fails, the transfer still opens, using
                            // targetId as onClick set it (the conversation target) for both the
                            // recipient and the name and icon lookup.
                            override fun onError(e: Throwable) {
                                super.onError(e)
                                JrmfRpClient.transAccount(rongExtension.context as Activity, targetId
                                        , CurrentUser.getUserId(), thirdtoken, CurrentUser.getName(), CurrentUser.getUserIcon(), CurrentUser.getNameById(targetId), CurrentUser.getUserIconById(targetId),
                                        object:TransAccountCallBack{
                                            override fun transResult(bean: TransAccountBean?) {
                                                sendTransAccountMessage(bean!!)
                                            }

                                        })
                            }
                        })
            }

            override fun error(s: String?) {
                ToastUitl.showLong(s)
            }
        })


    }

    /**
     * 发送转账消息
     */
    internal fun sendTransAccountMessage(transAccountBean: TransAccountBean) {
        // The message body takes order, amount and description from the transfer bean, the current
        // user as sender, targetId as receiver, and a fixed "0" as its last argument.
        val transferAccountsMessage = JrmfTransferAccountsMessage.obtain(transAccountBean.getTransferOrder(),
                transAccountBean.getTransferAmount(), CurrentUser.getUserId(), targetId, transAccountBean.getTransferDesc(),"0")
        // Sends directly only when both the RongIM instance and its client exist; otherwise the
        // retry path below is used.
        if (RongIM.getInstance() != null && RongIM.getInstance().rongIMClient != null) {
            RongIM.getInstance().sendMessage(Message.obtain(
                    sendUserId,
                    Conversation.ConversationType.PRIVATE,
                    transferAccountsMessage
            ), "您收到了一条消息", "", object : IRongCallback.ISendMessageCallback {
                override fun onAttached(message: Message) {

                }

                override fun onSuccess(message: Message) {

                }

                // Send failures are reported to Bugly and shown to the user as a toast.
                override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                    CrashReport.postCatchedException(Throwable("发送转账消息失败:" + errorCode))
                    ToastUitl.showLong("发送转账消息失败:" + errorCode)
                }
            })
        } else {
            // Reports the missing client to Bugly, then asks AppContext to retry the token;
            // OnRetry resends the message already built above.
            CrashReport.postCatchedException(Throwable("RongIM_error:------------send Rp:init error"))
            AppContext.getInstance().reTryToken(object : AppContext.retryLister {
                override fun OnRetry() {
                    // The retry path addresses the message to sendUserId, like the direct path.
                    RongIM.getInstance().sendMessage(Message.obtain(
                            sendUserId,
                            Conversation.ConversationType.PRIVATE,
                            transferAccountsMessage
                    ), "您收到了一条消息", "", object : IRongCallback.ISendMessageCallback {
                        override fun onAttached(message: Message) {

                        }

                        override fun onSuccess(message: Message) {

                        }

                        // On this retry path a failure is only reported to Bugly; unlike the
                        // direct path, no toast is shown.
                        override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                            CrashReport.postCatchedException(Throwable("发送转账消息失败:" + errorCode))
                        }
                    })
                }
            })
        }
    }

    /**
     * Left empty: nothing in this plugin reads activity results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
    }


}
