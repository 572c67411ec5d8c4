/*
 * Wraps the audio call plugin with a server-side check. A tap first runs the base AudioPlugin
 * click, then sends an auth request with action "userversion" and the chat's target id. The
 * request is scheduled through RxHelper and bound to the ConversationActivity lifecycle. A result
 * with code 200 calls checkAndGo; any other code shows the server's message as a long toast.
 */
package com.garnonex.chat.rong.extension

import android.support.v4.app.Fragment
import android.widget.Toast

import com.dhh.rxlife2.bindToLifecycle
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.main.ui.activity.ConversationActivity
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.toast

import io.rong.callkit.AudioPlugin
import io.rong.imkit.RongExtension

/**
 * 音频通话插件：先请求服务端校验，通过后再发起通话
 */
class MineAudioPlugin: AudioPlugin() {
    override fun onClick(currentFragment: Fragment?, extension: RongExtension) {
        super.onClick(currentFragment, extension)
        Api.getDefault()
            .auth(
                createMap(
                    "action" to "userversion",
                    "targetid" to extension.targetId
                )
            )
            .compose(RxHelper.applySchedulers())
            .bindToLifecycle(
                extension.context as ConversationActivity) //添加绑定生命周期
            .subscribe(object : BaseSubscriber<SimpleRes?>() {
                override fun _onNext(result: SimpleRes?) {
                    // A null result, or a non-200 result with no message, ends silently.
                    if (result != null) {
                        if (result.code == 200) {
                            checkAndGo(currentFragment, extension)
                        } else {
                            result.message?.let { extension.context.toast(it, Toast.LENGTH_LONG) }
                        }
                    }
                }
            })
    }
}
