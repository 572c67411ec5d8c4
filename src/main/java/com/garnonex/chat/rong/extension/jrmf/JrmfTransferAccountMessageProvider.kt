/*
 * Renders transfer-account chat messages and handles taps on them, turning a confirmed receipt or
 * refund into a new transfer message sent back to the original sender. newView inflates the item
 * layout, caches its widgets in a ViewHolder set as the view tag, and stores the Context that
 * bindView and onItemClick later read, so newView must run before either of them. bindView and
 * getContentSummary both map the status string ("0", "1", "2" or anything else) to a tip text.
 * onItemClick writes the sender, conversation type and target into SendUser before opening the
 * detail screen. The detail callback reads SendUser.sendUserId back only when it fires, so the
 * reply goes to whichever sender the most recent click stored.
 */
package com.garnonex.chat.rong.extension.jrmf

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.support.v4.app.FragmentActivity
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.pelvirex.base.utils.L
import com.pelvirex.base.utils.NullUtil
import com.pelvirex.base.utils.ToastUitl
import com.velnetor.rplib.JrmfRpClient
import com.velnetor.rplib.bean.TransAccountBean
import com.velnetor.rplib.utils.callback.TransAccountCallBack
import com.velnetor.tools.utils.ScreenUtil
import com.velnetor.tools.utils.StringUtil
import com.garnonex.chat.App
import com.garnonex.chat.R
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.utils.UserManager

import io.rong.imkit.RongContext
import io.rong.imkit.RongIM
import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.userInfoCache.RongUserInfoManager
import io.rong.imkit.widget.ArraysDialogFragment
import io.rong.imkit.widget.provider.IContainerItemProvider
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

/**
 * Description: 转账的消息Provider以及其他回调方法
 */

@ProviderTag(messageContent = JrmfTransferAccountsMessage::class, showReadState = true)
class JrmfTransferAccountMessageProvider : IContainerItemProvider.MessageProvider<JrmfTransferAccountsMessage>() {
    /**
     * Set in newView; bindView and the click handlers read it
     * with !!, so they depend on newView having run at least once.
     */
    private var context: Context? = null

    /**
     * 显示界面的相关控件初始化
     */
    inner class ViewHolder {
        /**
         * bindView dereferences rl_trans_bg, iv_trans_icon, tv_trans_tip and tv_trans_money with
         * !!, so newView must have found each of them in the inflated layout.
         */
        var rl_trans_bg: RelativeLayout? = null
        var iv_trans_bg: ImageView? = null
        var iv_trans_icon: ImageView? = null
        var tv_trans_tip: TextView? = null
        var tv_trans_money: TextView? = null
        var tv_trans_name: TextView? = null
        var mask: ImageView? = null
    }

    override fun bindView(view: View, position: Int, transferAccountsMessage: JrmfTransferAccountsMessage, uiMessage: UIMessage) {
        // The cast relies on the ViewHolder that newView stored as the tag; a view inflated by
        // other code would fail here.
        val holder = view.tag as ViewHolder


        // had_trans is true only when the message carries a non-empty order that UserManager
        // already knows, such as one saved by sendTransBaceAndReceiveMessage. An empty order skips
        // the lookup and leaves the mask hidden.
        var had_trans = NullUtil.isNotEmpty(transferAccountsMessage.transferOrder) && UserManager.getInstance().hasTransfer(transferAccountsMessage.transferOrder)

        // Sent messages use the "to" background and mask drawables with no padding. Received ones
        // use the "from" pair and a 5dp left padding, which ScreenUtil.dip2px converts to pixels.
        if (uiMessage.messageDirection == Message.MessageDirection.SEND) {
            ImageLoaderUtils.display(holder.iv_trans_bg, view.context, R.drawable.jrmf_trans_bg_to, transferAccountsMessage.transferOrder)
            ImageLoaderUtils.display(holder.mask, view.context, R.drawable.jrmf_trans_bg_to_mask, transferAccountsMessage.transferOrder)
            if (had_trans) {
                holder.mask?.visibility = View.VISIBLE
            } else {
                holder.mask?.visibility = View.GONE
            }
            holder.rl_trans_bg!!.setPadding(0, 0, 0, 0)
        } else {
            ImageLoaderUtils.display(holder.iv_trans_bg, view.context, R.drawable.jrmf_trans_bg_from, transferAccountsMessage.transferOrder)
            ImageLoaderUtils.display(holder.mask, view.context, R.drawable.jrmf_trans_bg_from_mask, transferAccountsMessage.transferOrder)
            if (had_trans) {
                holder.mask?.visibility = View.VISIBLE
            } else {
                holder.mask?.visibility = View.GONE
            }
            holder.rl_trans_bg!!.setPadding(ScreenUtil.dip2px(context!!, 5f), 0, 0, 0)
        }


        /**
         * 转账描述
         */
        var transDesp = transferAccountsMessage.transferDesp

        // Status "0" means transfer, "1" received and "2" refunded. Any other value shows the
        // transfer icon and the generic transfer text.
        if ("0" == transferAccountsMessage.transferStatus) {
            /**
             * 转账
             */
            holder.iv_trans_icon!!.setImageResource(R.drawable.jrmf_ic_trans)
            // With no description, the tip depends on direction: jrmf_transfer_to for a message
            // this device sent, jrmf_transfer_to_you for one it received.
            if (StringUtil.isEmpty(transDesp)) {
                if (uiMessage.messageDirection == Message.MessageDirection.SEND) {
                    holder.tv_trans_tip!!.setText(context!!.getString(R.string.jrmf_transfer_to))
                } else {
                    holder.tv_trans_tip!!.setText(context!!.getString(R.string.jrmf_transfer_to_you))
                }
            } else {
                holder.tv_trans_tip!!.setText(transDesp)
            }
        } else if ("1" == transferAccountsMessage.transferStatus) {
            /**
             * 收款
             */
            holder.iv_trans_icon!!.setImageDrawable(context!!.resources.getDrawable(R.drawable.jrmf_ic_receipt))

            val user = UserCache.getUser()
            // This compares the cached user's id with the source id instead of checking direction.
            // In a receipt built by sendTransBaceAndReceiveMessage the source is the original
            // payer. The payer therefore sees jrmf_had_receive_money filled with the receiver's
            // name, while the receiver sees jrmf_mine_receive_money.
            if (user.userid == transferAccountsMessage.transferSourceUserId) {
                val txt = String.format(context!!.getString(R.string.jrmf_had_receive_money), CurrentUser.getNameById(transferAccountsMessage.transferReceiveUserId))
                holder.tv_trans_tip!!.setText(txt)
            } else {
                holder.tv_trans_tip!!.setText(context!!.getString(R.string.jrmf_mine_receive_money))
            }

        } else if ("2" == transferAccountsMessage.transferStatus) {
            /**
             * 退款
             */
            holder.iv_trans_icon!!.setImageDrawable(context!!.resources.getDrawable(R.drawable.jrmf_ic_reback))
            holder.tv_trans_tip!!.setText(context!!.getString(R.string.jrmf_had_back_money))
        } else {
            holder.iv_trans_icon!!.setImageResource(R.drawable.jrmf_ic_trans)
            holder.tv_trans_tip!!.setText(context!!.getString(R.string._transfer_account))
        }
        // The amount is always formatted by StringUtil.formatMoney and given the same fixed
        // prefix, whatever the status.
        holder.tv_trans_money!!.setText("\uffe5" + StringUtil.formatMoney(transferAccountsMessage.transferAmount))

    }


    /**
     * Builds the plain text for this message with the same status mapping as bindView, but with no
     * icons or views.
     */
    override fun getContentSummary(transferAccountsMessage: JrmfTransferAccountsMessage): Spannable {
        /**
         * 转账描述
         */
        var transDesp = transferAccountsMessage.transferDesp
        // For status "1" the summary always names the receiver, with no check of who is viewing,
        // unlike bindView.
        if ("0" == transferAccountsMessage.transferStatus) {
            /**
             * 转账
             */
            if (StringUtil.isEmpty(transDesp)) {
                // With no UIMessage here, direction comes from comparing CurrentUser.getUserId()
                // with the source id.
                transDesp = if (CurrentUser.getUserId() == transferAccountsMessage.transferSourceUserId) {
                    RongContext.getInstance().getString(R.string.jrmf_transfer_to)
                } else {
                    RongContext.getInstance().getString(R.string.jrmf_transfer_to_you)
                }
            }
        } else if ("1" == transferAccountsMessage.transferStatus) {
            /**
             * 收款
             */
            transDesp = String.format(RongContext.getInstance().getString(R.string.jrmf_had_receive_money), CurrentUser.getNameById(transferAccountsMessage.transferReceiveUserId))
        } else if ("2" == transferAccountsMessage.transferStatus) {
            /**
             * 退款
             */
            transDesp = RongContext.getInstance().getString(R.string.jrmf_had_back_money)
        } else {
            // An unknown status falls back to the generic transfer text.
            transDesp = RongContext.getInstance().getString(R.string._transfer_account)
        }
        return SpannableString(transDesp)
    }

    override fun onItemClick(view: View, position: Int, transferAccountsMessage: JrmfTransferAccountsMessage, uiMessage: UIMessage) {
        // sendTransBaceAndReceiveMessage reads sendUserId when the detail callback fires, so these
        // values must be set before openTransDetail is called.
        SendUser.sendUserId = uiMessage.getSenderUserId()
        SendUser.conversationType = uiMessage.getConversationType()
        SendUser.targetId = uiMessage.getTargetId()

        var thirdToken: String? = null
        // The token comes from UserCache when it is non-empty, otherwise from UserManager's user.
        // The second source is not checked, so an empty value can still be passed on.
        if (StringUtil.isEmpty(UserCache.getUser().thirdtoken)) {
            thirdToken = UserManager.getInstance().user.thirdtoken
        } else {
            thirdToken = UserCache.getUser().thirdtoken
        }

        // The detail screen opens only while the client is CONNECTED. Any other state just shows
        // the net_error_l toast.
        if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            // The cast expects newView to have been called with an Activity. The callback receives
            // the bean from the detail screen and passes view.context, not the stored field.
            JrmfRpClient.openTransDetail((context as Activity?)!!, CurrentUser.getUserId(), thirdToken, transferAccountsMessage.transferOrder, TransAccountCallBack { transAccountBean -> sendTransBaceAndReceiveMessage(view.context, transAccountBean) })
        } else {
            ToastUitl.showShort(context!!.getString(R.string.net_error_l))
        }
    }


    override fun onItemLongClick(view: View, position: Int, transferAccountsMessage: JrmfTransferAccountsMessage?, uiMessage: UIMessage) {
        var title: String? = null
        // Public service conversations take the dialog title from the service profile, and all
        // others take it from the sender's user info. When the lookup returns null, the title
        // stays null.
        if (uiMessage.getConversationType().getName() == Conversation.ConversationType.APP_PUBLIC_SERVICE.getName() || uiMessage.getConversationType().getName() == Conversation.ConversationType.PUBLIC_SERVICE.getName()) {
            val info = RongUserInfoManager.getInstance().getPublicServiceProfile(Conversation.PublicServiceType.setValue(uiMessage.getConversationType().getValue()), uiMessage.getTargetId())
            if (info != null)
                title = info.getName()
        } else {
            val info = RongUserInfoManager.getInstance().getUserInfo(uiMessage.getSenderUserId())
            if (info != null)
                title = info.getName()
        }

        // The dialog lists a single delete item, and index 0 deletes this message by id with no
        // callback. Showing it needs the view's context to be a FragmentActivity.
        ArraysDialogFragment.newInstance(title, arrayOf(App.getAppContext().getString(R.string._de_dialog_item_message_delete)))
                .setArraysDialogItemListener(object : ArraysDialogFragment.OnArraysDialogItemListener {
                    override fun OnArraysDialogItemClick(dialog: DialogInterface?, which: Int) {
                        when (which) {
                        //删除
                            0 -> RongIM.getInstance().deleteMessages(intArrayOf(uiMessage.getMessageId()), null)
                        }
                    }
                }).show((view.getContext() as FragmentActivity).getSupportFragmentManager())
    }

    /**
     * 发送转账收款或退回消息
     */
    private fun sendTransBaceAndReceiveMessage(context: Context,transAccountBean: TransAccountBean) {
        // fromId is the sender of the last clicked message and toId is the current user, so in a
        // receipt the original payer stays the source and the current user becomes the receiver.
        val type = transAccountBean.transferStatus
        val transMoney = transAccountBean.transferAmount
        val transferOrder = transAccountBean.transferOrder
        val fromId = SendUser.sendUserId
        val toId = CurrentUser.getUserId()
        // Only type "1" builds a receipt notice naming the receiver; every other status gets the
        // refund text.
        var notice = ""
        // "1" builds a receipt notice naming the receiver. Every other status is treated as
        // a refund.
        if ("1" == type) {
            //发送收款消息时，是别人转账消息，别人的发送者id设置为发送转账消息id，接收者设置为当前用户，带入通知消息后用两个id判断当前用户是否是收款人
            notice = String.format(App.getAppContext().getString(R.string.jrmf_had_receive_money), CurrentUser.getNameById(toId))
        } else {
            notice = context.getString(R.string.jrmf_had_back_money)
        }
        // Example: B taps A's transfer and confirms it. Type "1" yields a message with source A,
        // receiver B and a notice naming B, which A's bindView then shows as received by B.
        val trans = JrmfTransferAccountsMessage.obtain(transferOrder, transMoney, fromId, toId, notice, type)
        //消息已接收用来区分已点击和未点击

        UserManager.getInstance().saveTransfer(transAccountBean.transferOrder)
        // saveTransfer above runs before this check, so this device masks the clicked transfer
        // even when the send is skipped or fails.
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {

            // The message always goes to fromId as a PRIVATE conversation, whatever type the
            // clicked conversation had, with jrmf_receive_message_tip as its push content. A
            // failure is only logged, and success does nothing.
            RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, fromId, trans as MessageContent, App.getAppContext().getString(R.string.jrmf_receive_message_tip), null, object : RongIMClient.SendMessageCallback() {
                override fun onError(messageId: Int?, e: RongIMClient.ErrorCode) {
                    L.e("发送转账消息失败:$e")
                }

                override fun onSuccess(integer: Int?) {

                }

            })
        }

    }

    override fun newView(context: Context, viewGroup: ViewGroup): View {
        // Each call overwrites the field, so bindView and onItemClick use the context of the most
        // recent inflation.
        this.context = context
        // With a null parent, the inflater does not apply the root element's layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.jrmf_rp_trans_account_item, null)
        val holder = ViewHolder()
        holder.rl_trans_bg = view.findViewById(R.id.rl_trans_bg) as RelativeLayout
        holder.iv_trans_icon = view.findViewById(R.id.iv_trans_icon) as ImageView
        holder.tv_trans_tip = view.findViewById(R.id.tv_trans_tip) as TextView
        holder.tv_trans_money = view.findViewById(R.id.tv_trans_money) as TextView
        holder.iv_trans_bg = view.findViewById(R.id.iv_trans_bg) as ImageView
        holder.mask = view.findViewById(R.id.mask) as ImageView
        // bindView gets the widgets back through this tag when the view is reused.
        view.tag = holder
        return view
    }


}
