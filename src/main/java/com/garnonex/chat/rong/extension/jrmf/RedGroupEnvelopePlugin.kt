/*
 * Adds a red-envelope entry, with icon and title from app resources, to the chat extension panel
 * for group conversations. A click records the conversation's target id and picks the third-party
 * token, then asks SealExtensionModule.getRedStatus to check first. Only its success callback
 * opens the group envelope screen through JrmfRpClient; an error callback shows the message as a
 * long toast.
 */
package com.garnonex.chat.rong.extension.jrmf

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat

import com.pelvirex.base.mvp.BasicActivity
import com.pelvirex.base.utils.ToastUitl
import com.velnetor.rplib.JrmfRpClient
import com.velnetor.tools.utils.StringUtil
import com.garnonex.chat.R
import com.garnonex.chat.chat.lister.CommonClickLister
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.utils.UserManager
import com.garnonex.chat.rong.extension.SealExtensionModule
import com.garnonex.chat.utils.FJsonUtils

import io.rong.imkit.RongExtension
import io.rong.imkit.plugin.IPluginModule
import io.rong.imlib.model.Conversation

class RedGroupEnvelopePlugin : IPluginModule {
    /**
     * Set on each click and read later inside the status callback, so a second click before that
     * callback runs replaces the id it will use.
     */
    private var targetId: String? = null
    private var conversationType: Conversation.ConversationType? = null//会话类型

    override fun obtainDrawable(context: Context): Drawable? {
        return ContextCompat.getDrawable(context, R.drawable.selector_hongbao)
    }

    override fun obtainTitle(context: Context): String {
        return context.getString(R.string._s_bribery)
    }

    override fun onClick(fragment: Fragment, rongExtension: RongExtension) {
        targetId = rongExtension.targetId
        conversationType = rongExtension.conversationType
        // Read once at click time: the cached user's thirdtoken is used when StringUtil.isEmpty
        // says it is not empty, otherwise UserManager's user token is taken.
        var thirdtokenCopy=if (!StringUtil.isEmpty(UserCache.getUser().thirdtoken)) {
            UserCache.getUser().thirdtoken
        } else {
           UserManager.getInstance().user.thirdtoken
        }
        SealExtensionModule.getRedStatus(fragment.activity as BasicActivity, object : CommonClickLister{
            override fun success() {
                // Extra JSON payload naming the conversation target id as receiver and the current
                // user as sender.
                var fJsonUtils: String? = FJsonUtils.map2json(mapOf("receiveUserid" to targetId, "sendUserid" to CurrentUser.getUserId()))
                // Member count comes from UserManager's group info looked up by the same target
                // id.
                JrmfRpClient.sendGroupEnvelopeForResult(rongExtension.context as Activity, targetId, CurrentUser.getUserId(),
                        thirdtokenCopy, UserManager.getInstance().getGroupInfo(targetId).membercount,
                        CurrentUser.getName(), CurrentUser.getUserIcon(), fJsonUtils, ConstantUtil.RED_GROUP)
            }

            override fun error(msg: String) {
                ToastUitl.showLong(msg)
            }

        })

    }

    override fun onActivityResult(i: Int, i1: Int, intent: Intent) {

    }

}
