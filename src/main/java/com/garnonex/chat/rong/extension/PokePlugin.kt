/*
 * Adds a "poke" entry to the conversation extension panel. A tap checks the user's rights and the
 * target, then fills a full-screen transparent dialog with the target's name. Confirming sends an
 * SxPokeMessage through RongIM. A successful send stores the send time for that target in
 * preferences under "poke", vibrates, and closes the dialog. The next tap reads that time back to
 * enforce a 60-second wait per target. The context field is set only in obtainDrawable, so the
 * plugin's icon must have been drawn before onClick runs.
 */
package com.garnonex.chat.rong.extension

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.hss01248.dialog.StyledDialog
import com.pelvirex.base.utils.TimeUtil
import com.pelvirex.base.utils.ToastUitl
import com.garnonex.chat.R
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.SPUtil
import com.garnonex.chat.chat.utils.UserManager
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.kotlion.toast
import com.garnonex.chat.rong.ConversationFragmentEx

import io.rong.imkit.RongExtension
import io.rong.imkit.RongIM
import io.rong.imkit.plugin.IPluginModule
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

import java.util.Date

import com.garnonex.chat.App
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.rong.message.SxPokeMessage
import com.garnonex.chat.utils.SoundPoolUtils

class PokePlugin : IPluginModule {


    /**
     * Assigned only in obtainDrawable; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    /**
     * Assigned only when the dialog is shown at the end of onClick; the dismiss handlers live
     * inside that dialog's view.
     */
    lateinit var dialog: Dialog

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //不实现
    }

    override fun obtainDrawable(context: Context): Drawable? {
        this.context = context
        return ContextCompat.getDrawable(context, R.drawable.im_poke_plugin_icon)
    }

    override fun obtainTitle(context: Context): String {
        return "戳一戳"
    }

    override fun onClick(currentFragment: Fragment, extension: RongExtension) {
        val view = View.inflate(context, R.layout.window_poke, null) as ViewGroup

        val contentTv = view.findViewById<TextView>(R.id.window_poke_content_tv)
        val wordEt = view.findViewById<AppCompatEditText>(R.id.window_poke_et)
        val cancelTv = view.findViewById<TextView>(R.id.window_poke_cancel_tv)
        val okTv = view.findViewById<TextView>(R.id.window_poke_ok_tv)

        // In group chats only users that UserManager counts as managers of this group may poke;
        // others get a long toast before anything is collapsed.
        if(extension.conversationType==Conversation.ConversationType.GROUP&&!UserManager.getInstance().isManager(extension.targetId)){
            context.toast("只有群主、管理员可以戳一戳",Toast.LENGTH_LONG)
            return
        }

        // Closes both the extension and the fragment's panel; the cast requires the host fragment
        // to be a ConversationFragmentEx.
        extension.collapseExtension()
        (currentFragment as ConversationFragmentEx).collapseExtension()
        var content = ""
        // Builds the prompt from the target. Groups use the group name, private chats use the
        // friend's display name, and any other conversation type or missing local data ends with a
        // short toast.
        when(extension.conversationType){
            Conversation.ConversationType.GROUP->{
                val group = UserManager.getInstance().getGroupInfo(extension.targetId)
                if(group==null){
                    ToastUitl.showShort("数据异常，无法使用该功能")
                    return
                }
                content = "向【${group.name}】发出通知"
                contentTv.text = content
            }
            Conversation.ConversationType.PRIVATE->{
                val friend = UserManager.getInstance().getFriend(extension.targetId)
                if(friend==null){
                    ToastUitl.showShort("数据异常，无法使用该功能")
                    return
                }
                var showName = ""
                // A non-empty remark wins over the nickname; for example, remark "" and nickname
                // "Ann" give "向【Ann】发出通知".
                if(friend.remark.isNotEmpty()){
                    showName = friend.remark
                }else{
                    showName = friend.nickname
                }
                content = "向【${showName}】发出通知"
                contentTv.text = content
            }
            else->{
                ToastUitl.showShort("暂不支持该功能")
                return
            }
        }

        okTv.onClick {
            var word = wordEt.text.toString()
            // Blank or whitespace-only input is replaced by "快聊聊天"; otherwise the text is sent
            // exactly as typed, untrimmed.
            if (word.trim().isEmpty()) {
                word = "快聊聊天"
            } else {
                word = wordEt.text.toString()
            }
            // Sender id, nickname and avatar URL come from the cached current user.
            val pokeMessage = SxPokeMessage.obtain(
                word,
                UserCache.getUser().userid,
                UserCache.getUser().nickname,
                UserCache.getUser().faceurl
            )
            val message =
                Message.obtain(
                    extension.targetId,
                    extension.conversationType,
                    pokeMessage
                )

            // "[戳一戳]" is passed as the push content and the push data is null.
            RongIM.getInstance().sendMessage(message, "[戳一戳]", null, object : IRongCallback.ISendMessageCallback {
                override fun onAttached(message: Message) {

                }

                override fun onSuccess(message: Message) {
                    // Records this target's send time in milliseconds under "poke", which the wait
                    // check at the end of onClick reads back.
                    val map = mapOf(extension.targetId to System.currentTimeMillis() )
                    SPUtil.setMap(context,"poke",map)
                    // Vibrates for 1000 ms as feedback for a successful poke.
                    SoundPoolUtils.getInstance(App.getAppContext()).startShortVibrator(1000L)
                    DialogUtils.dismiss(dialog)
                }

                // On error the dialog stays open, no send time is stored, and a notice is shown.
                override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                    ToastUitl.showShort("发送失败，请稍后重试")
                }
            })
        }

        // Cancel and a tap on the outer layout are the ways to close the dialog, since
        // setCancelable(false, false) below keeps it open on back press and on outside touches.
        cancelTv.onClick {
            DialogUtils.dismiss(dialog)
        }
        val layout = view.findViewById<RelativeLayout>(R.id.layout)
        layout.onClick {
            DialogUtils.dismiss(dialog)
        }
        val bean = StyledDialog.buildCustom(
            view, Gravity.CENTER
        )

        // Fills the whole screen with a transparent, shadowless background, so the layout itself
        // acts as the backdrop.
        bean
                                            .setForceHeightPercent(1f)
                                            .setForceWidthPercent(1f)
                                            .setCancelable(
                                                false,
                        false)                   .setBackground(R.color.transparent)
                                            .setHasShadow(false)

        //判断时间间隔
        val map = SPUtil.getMap<String, Long>(context,"poke")
        // With no stored map, or no entry for this target, the dialog opens at once.
        if(map.isNullOrEmpty()||!map.containsKey(extension.targetId)){
            dialog = bean.show()
            // Setting the dim amount to zero removes the window's default darkening behind the
            // dialog.
            dialog.window?.setDimAmount(0F)
        }else{
            // A stored time becomes a Date; a null value leaves date null for calLastedTime.
            val timestamp = map[extension.targetId] as Long?
            var date: Date? = null
            if(timestamp!=null){
                date = Date(timestamp)
            }
            val lastTime = TimeUtil.calLastedTime(date)
            // The result is treated as elapsed seconds. For example, 45 gives the toast
            // "请15秒后在发起戳一戳", while 61 or 0 opens the dialog.
            if(lastTime > 60 || lastTime == 0){
                dialog = bean.show()
                dialog.window?.setDimAmount(0F)
            }else{
                context.toast("请${60-lastTime}秒后在发起戳一戳",Toast.LENGTH_LONG)
            }
        }


    }
}
