/*
 * Adds a red-envelope entry to the extension panel for one-to-one chats. Once
 * SealExtensionModule.getRedStatus reports success, it queries the privacy API for the
 * conversation target. It then takes the returned userid as the receiver and opens the single
 * envelope screen through JrmfRpClient. The request is bound to the hosting activity's lifecycle,
 * and an error from the status check is shown as a long toast.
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
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.chat.lister.CommonClickLister
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.privacy.bean.PrivacyBean
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.toDrawable
import com.garnonex.chat.rong.extension.SealExtensionModule
import com.garnonex.chat.utils.FJsonUtils

import io.rong.imkit.RongExtension
import io.rong.imkit.plugin.IPluginModule

class RedSingleEnvelopePlugin : IPluginModule {


    /**
     * Holds the conversation target id from the click until the privacy query returns, then holds
     * the returned userid, which is what gets sent as receiver.
     */
    var targetId:String?=null
    override fun obtainDrawable(context: Context): Drawable? {
        return R.drawable.selector_hongbao.toDrawable(context)
    }

    override fun obtainTitle(context: Context): String {
        return context.getString(R.string._s_bribery)
    }

    override fun onClick(fragment: Fragment, rongExtension: RongExtension) {
        targetId = rongExtension.targetId
        SealExtensionModule.getRedStatus(fragment.activity as BasicActivity, object : CommonClickLister {
            override fun success() {
                // Query the privacy info to resolve the receiver's user id before sending
                Api.getDefault().privacy(createMap("action" to "query", "targetid" to rongExtension.targetId))
                        .compose(RxHelper.handleResults())
                        .bindToLifecycle(rongExtension.context as BasicActivity)
                        .subscribe(object : BaseSubscriber<PrivacyBean>(false) {
                            override fun _onNext(result: PrivacyBean?) {
                                // If the result is null, targetId becomes null, and that null goes
                                // both into the JSON payload and to the envelope client.
                                this@RedSingleEnvelopePlugin.targetId=result?.userid
                                val fJsonUtils = FJsonUtils.map2json(mapOf("receiveUserid" to this@RedSingleEnvelopePlugin.targetId, "sendUserid" to CurrentUser.getUserId()))
                                // Unlike the group plugin, the token comes only from UserCache,
                                // with no fallback to UserManager.
                                JrmfRpClient.sendSingleEnvelopeForResult(rongExtension.context as Activity, this@RedSingleEnvelopePlugin.targetId, CurrentUser.getUserId(),
                                        UserCache.getUser().thirdtoken, CurrentUser.getName(), CurrentUser.getUserIcon(), fJsonUtils, ConstantUtil.RED_SINGLE)
                            }
                        })

            }

            // No envelope screen is opened on this path; the message is only shown as a long
            // toast.
            override fun error(msg: String?) {
                ToastUitl.showLong(msg)
            }

        })

    }

    /**
     * Left empty, so any result from the envelope screen is not handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
    }

}
