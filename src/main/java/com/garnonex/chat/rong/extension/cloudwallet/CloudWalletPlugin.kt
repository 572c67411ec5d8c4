/*
 * A chat-input plugin that shows a wallet icon and title. When tapped, it either prompts the user
 * to open a wallet or launches the red-packet sending screen. onClick stores the RongExtension it
 * receives before calling openSendRPActivity, which reads the target id and conversation type from
 * that stored extension. Whether the wallet prompt appears depends only on the cached user
 * customer id being null or empty. Results from the launched screen are routed back to this
 * plugin's onActivityResult.
 */
package com.garnonex.chat.rong.extension.cloudwallet

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat

import com.hss01248.dialog.interfaces.MyDialogListener
import com.pelvirex.base.utils.ToastUitl
import com.garnonex.chat.R
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.UserManager
import com.garnonex.chat.chat.wallet.activity.CloudWalletDetailActivity
import com.garnonex.chat.chat.wallet.activity.SendRedPacketActivity

import io.rong.imkit.RongExtension
import io.rong.imkit.plugin.IPluginModule
import io.rong.imlib.model.Conversation

class CloudWalletPlugin() : IPluginModule {

    /**
     * context is assigned only in obtainDrawable, and the other lateinit fields only in onClick
     * and openSendRPActivity. Reading any of them before those calls throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    lateinit var rongExtension: RongExtension
    lateinit var targetId: String
    lateinit var mConversationType: Conversation.ConversationType
    private val REQUEST_ALIPAY_AUTH = 54
    private val REQUEST_SEND_RED_PACKET = 55


    override fun obtainDrawable(context: Context): Drawable? {
        this.context = context
        return ContextCompat.getDrawable(context, R.drawable.im_alipay_plugin_icon)
    }

    /**
     * This receives results of startActivityForPluginResult, with p0 as the request code (such as
     * REQUEST_SEND_RED_PACKET). The body does nothing with them.
     */
    override fun onActivityResult(p0: Int, p1: Int, p2: Intent?) {
    }

    override fun onClick(p0: Fragment?, p1: RongExtension) {
        rongExtension = p1
        val userCustId = UserCache.getUserCustId()
        // Without a wallet customer id, offer to open the wallet first
        if (userCustId.isNullOrEmpty()) {
            // The first button only dismisses the dialog. The second dismisses it and then opens
            // the wallet detail screen using the extension's context.
            var myDialogListener = object : MyDialogListener() {
                override fun onFirst() {
                    onDismiss()
                }

                override fun onSecond() {
                    onDismiss()
                    CloudWalletDetailActivity.start(rongExtension.context)
                }

            }
            DialogUtils.show("友情提示", "暂未开通零钱包功能,是否前往开通!", myDialogListener, rongExtension.fragment.activity)
            // Returning here keeps the send screen from opening for a user with no customer id.
            return
        }
        openSendRPActivity()
    }

    override fun obtainTitle(context: Context): String {
        return "零钱红包"
    }

    private fun openSendRPActivity() {
        targetId = rongExtension!!.targetId
        mConversationType = rongExtension!!.conversationType
        // Group chats send type 2 plus the member count from UserManager's group info. Private
        // chats send type 1. Any other conversation type only shows a toast and starts nothing.
        if (rongExtension!!.conversationType == Conversation.ConversationType.GROUP) {
            var intent = Intent(rongExtension!!.context, SendRedPacketActivity::class.java)
            intent.putExtra("type", 2)
            var groupInfo = UserManager.getInstance().getGroupInfo(rongExtension!!.targetId)
            intent.putExtra("gruopnumber", groupInfo.membercount)
            intent.putExtra("targetId", rongExtension!!.targetId)
            // Passing this plugin as the target lets the extension deliver the result for request
            // code 55 back to onActivityResult.
            rongExtension.startActivityForPluginResult(intent, REQUEST_SEND_RED_PACKET, this)
        } else if (rongExtension!!.conversationType == Conversation.ConversationType.PRIVATE) {
            var intent = Intent(rongExtension!!.context, SendRedPacketActivity::class.java)
            intent.putExtra("type", 1)
            intent.putExtra("targetId", rongExtension!!.targetId)
            rongExtension.startActivityForPluginResult(intent, REQUEST_SEND_RED_PACKET, this)
        } else {
            ToastUitl.showLong("暂不支持该功能")
        }
    }
}
