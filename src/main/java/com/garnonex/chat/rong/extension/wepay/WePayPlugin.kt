/*
 * Adds a chat-input plugin entry to the RongExtension panel that leads the user into sending a red
 * packet. The host calls obtainDrawable and obtainTitle to draw the entry, and onClick when it is
 * tapped. onClick keeps the RongExtension; if Constants.walletId is empty it shows a dialog whose
 * second button opens WePayIdentityAuthenticationActivity. Otherwise openSendRPActivity launches
 * WePaySendRedPacketActivity for a group or private chat. Results of that launch come back to
 * onActivityResult, which ignores them.
 */
package com.garnonex.chat.rong.extension.wepay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat

import com.hss01248.dialog.interfaces.MyDialogListener
import com.pelvirex.base.utils.NullUtil
import com.pelvirex.base.utils.ToastUitl
import com.garnonex.chat.R
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.UserManager
import com.garnonex.chat.chat.wepay.WePayIdentityAuthenticationActivity
import com.garnonex.chat.chat.wepay.WePaySendRedPacketActivity
import com.garnonex.chat.wepay.constant.Constants

import io.rong.imkit.RongExtension
import io.rong.imkit.plugin.IPluginModule
import io.rong.imlib.model.Conversation

class WePayPlugin : IPluginModule {

    /**
     * Assigned only in obtainDrawable; reading it before the host has asked for the icon throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    private val REQUEST_ALIPAY_AUTH = 54
    private val REQUEST_SEND_RED_PACKET = 55


    /**
     * Copied from rongExtension on each send attempt in openSendRPActivity, so it stays unset
     * until the first one.
     */
    lateinit var targetId: String
    lateinit var mConversationType:Conversation.ConversationType

    override fun obtainDrawable(context: Context): Drawable? {
        this.context = context
        return ContextCompat.getDrawable(context, R.drawable.im_alipay_plugin_icon)
    }

    override fun obtainTitle(context: Context): String {
        return "微包"
    }

    override fun onActivityResult(p0: Int, p1: Int, p2: Intent?) {
    }

    /**
     * onClick assigns this before calling openSendRPActivity, which reads it without any check.
     */
    lateinit var rongExtension: RongExtension
    override fun onClick(fragment: Fragment?, rongExtension: RongExtension) {
        this.rongExtension = rongExtension
        if (NullUtil.isEmpty(Constants.walletId)) {
            val listener = object : MyDialogListener(){
                override fun onFirst() {
                    // Both buttons dismiss the dialog first; only the second goes on to identity
                    // authentication.
                    onDismiss()
                }
                override fun onSecond() {
                    onDismiss()
                    // Uses the extension's context rather than the context field, so it does not
                    // depend on obtainDrawable having run.
                    val context = rongExtension.context
                    WePayIdentityAuthenticationActivity.start(context)
                }
            }
            // The cast expects the extension's fragment to be attached to an activity; a null
            // activity fails the cast.
            DialogUtils.show("友情提示", "暂未开通微包功能,是否前往开通!",listener,rongExtension.fragment.activity as Activity)

        } else {
            openSendRPActivity()
        }

    }

    private fun openSendRPActivity() {
        targetId = rongExtension.targetId
        mConversationType = rongExtension.conversationType
        if (rongExtension.conversationType == Conversation.ConversationType.GROUP) {
            val intent = Intent(rongExtension.context, WePaySendRedPacketActivity::class.java)
            // The type extra tells the send screen the chat kind: 2 for a group here, 1 for a
            // private chat below.
            intent.putExtra("type", 2)
            // The group's member count is read from UserManager and passed under the key spelled
            // "gruopnumber".
            val groupInfo = UserManager.getInstance().getGroupInfo(rongExtension.targetId)
            intent.putExtra("gruopnumber", groupInfo.membercount)
            intent.putExtra("targetId", rongExtension.targetId)
            // Passing this routes the result, with request code 55, back to this plugin's
            // onActivityResult.
            rongExtension.startActivityForPluginResult(intent, REQUEST_SEND_RED_PACKET, this)
        } else if (rongExtension.conversationType == Conversation.ConversationType.PRIVATE) {
            val intent = Intent(rongExtension.context, WePaySendRedPacketActivity::class.java)
            intent.putExtra("type", 1)
            intent.putExtra("targetId", rongExtension.targetId)
            rongExtension.startActivityForPluginResult(intent, REQUEST_SEND_RED_PACKET, this)
        } else {
            ToastUitl.showLong("暂不支持该功能")
        }
    }
}
