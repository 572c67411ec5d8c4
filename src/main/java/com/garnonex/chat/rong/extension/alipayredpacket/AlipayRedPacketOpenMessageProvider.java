/*
 * Renders the notice that a red packet was opened, both as a centered chat item and as
 * conversation-list summary text. newView inflates the item, applies skinned colors and caches a
 * ViewHolder in the view's tag. bindView reads that holder and checks whether the current user
 * opened the packet, sent it, or both, then picks a string resource and resolves the other party's
 * display name. It turns the first "红包" in the text into a colored, tappable span that opens a
 * details screen. getSummary repeats the same text choice without spans. bindView's spans use the
 * context saved by the latest newView call, so newView must have run first.
 */
package com.garnonex.chat.rong.extension.alipayredpacket;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvirex.base.utils.L;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.alipay.AlipayRedPacketDetailsActivity;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.rong.extension.jrmf.CurrentUser;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.lang.ref.WeakReference;

import skin.support.content.res.SkinCompatResources;

/**
 * 开通知Provider
 */
@ProviderTag(messageContent =
        AlipayRedPacketOpenedMessage.class, centerInHorizontal = true,
        showPortrait = false, showSummaryWithName = false)
public class AlipayRedPacketOpenMessageProvider extends IContainerItemProvider.MessageProvider<AlipayRedPacketOpenedMessage> {
    /**
     * Overwritten by every newView call and handed to each click span, so spans always hold the
     * context from the most recent inflation.
     */
    private Context mContext;

    /**
     * Stored as the view's tag so bindView can reach the text view without another lookup;
     * bindView assumes every view it gets came from newView.
     */
    class ViewHolder {
        //开通知布局
        TextView packet_message;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        mContext = context;
        // With a null parent, the layout root's own layout parameters from the XML are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout._open_packet, null);
        ViewHolder holder = new ViewHolder();
        // Background and text color are read through the skin library, so they follow the active
        // skin rather than fixed resources.
        view.setBackground(SkinCompatResources.getDrawable(mContext, R.drawable.rc_corner_style));
        holder.packet_message = (TextView) view.findViewById(R.id.packet_message);
        holder.packet_message.setTextColor(SkinCompatResources.getColor(mContext, R.color.rc_text_color_primary_inverse));
        view.setTag(holder);
        return view;
    }


    /**
     * Builds a clickable span only when all three ids are present and the current user is the
     * opener or the sender. Identity is checked with CurrentUser.isMine here, while getSummary
     * compares ids with equals.
     */
    @Override
    public void bindView(View v, int position, AlipayRedPacketOpenedMessage content, final UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        Conversation.ConversationType conversationType = message.getConversationType();
        String targetId = message.getTargetId();
        holder.packet_message.setText("");

        // If content is null, an id is empty, or the current user neither opened nor sent the
        // packet, no text is set. A reused view then shows empty text.
        if (content != null) {
            String id = CurrentUser.getUserId();
            String openId = content.getOpenPacketId();
            String sendId = content.getSendPacketId();
            String packetid = content.getPacketId();
            // All three ids must be non-empty. Otherwise only a log line is written and no text is
            // set.
            if (!TextUtils.isEmpty(id)
                    && !TextUtils.isEmpty(openId)
                    && !TextUtils.isEmpty(sendId)
                    ) {
                // Opener is the current user. This branch also covers a user who opened their own
                // packet, which is checked next.
                if (CurrentUser.isMine(openId)) {
                    String tip = "";
                    if (CurrentUser.isMine(sendId)) {
                        // Going by the field comment in the message class, "1" marks a packet
                        // whose shares are all taken. Any other value, including null, picks the
                        // plain variant.
                        if ("1".equals(content.getIsGetDone())) {//已经领完
                            tip = RongContext.getInstance().getString(R.string.jrmf_get_self_rp_and_done);
                        } else {
                            tip = RongContext.getInstance().getString(R.string.jrmf_get_self_rp);
                        }

                    } else {
                        String name = "";
                        // In a group, the sender's group nickname is looked up by group id
                        // (targetId) and sender id. In other conversation types this lookup is
                        // skipped.
                        if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                            //如果是群聊的 用群成员信息的昵称
                            GroupUserInfo userInfo = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, sendId);
                            if (userInfo != null)
                                if (!TextUtils.isEmpty(userInfo.getNickname()))//如果群成员信息获取到昵称
                                    name = userInfo.getNickname();

                        }
                        if (StringUtil.isEmpty(name))//如果群成员信息昵称获取不到，发送方自己携带的昵称
                            name = content.getSendNickName();

                        // The name falls back from group nickname, to the nickname carried in the
                        // message, to CurrentUser's lookup by id. For example, in a group with no
                        // group nickname and sendNickName "Tom", the name is "Tom".
                        if (name == null || StringUtil.isEmpty(name))//如果发送方自己携带的昵称获取不到，用户信息的昵称
                            name = CurrentUser.getNameById(sendId);

                        // The resource is used as a format string with the resolved name filled
                        // in.
                        tip = String.format(RongContext.getInstance().getString(R.string.jrmf_get_other_rp), name);

                    }
                    SpannableString spannableString = new SpannableString(tip);
                    // The span covers only the first two-character "红包" found in the formatted
                    // text. For a text such as "Tom的红包", start is 4 and the span covers indices 4
                    // to 6.
                    int start = tip.indexOf("红包");
                    // The packet id and sender id are captured so a tap can choose between the
                    // sent-details and received-details screens.
                    ClickPacketSpan span = new ClickPacketSpan(packetid, sendId, mContext);
                    spannableString.setSpan(span, start, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fa9d3b")), start, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.packet_message.setText(spannableString);
                    // Without a LinkMovementMethod, a ClickableSpan in a TextView does not receive
                    // taps.
                    holder.packet_message.setMovementMethod(LinkMovementMethod.getInstance());
                    // A highlight color of 0 is transparent, so tapping the span shows no
                    // highlight background.
                    holder.packet_message.setHighlightColor(0);
                } else if (CurrentUser.isMine(sendId)) {
                    String name = "";
                    if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                        //如果是群聊的 用群成员信息的昵称
                        GroupUserInfo userInfo = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, openId);
                        if (userInfo != null)
                            if (!TextUtils.isEmpty(userInfo.getNickname()))//如果群成员信息获取到昵称
                                name = userInfo.getNickname();

                    }
                    if (StringUtil.isEmpty(name))//如果群成员信息昵称获取不到，接收方自己携带的昵称
                        name = content.getOpenNickName();

                    if (name == null || StringUtil.isEmpty(name))//如果接收方自己携带的昵称获取不到，用户信息的昵称
                        name = CurrentUser.getNameById(openId);


                    String tip = "";
                    if ("1".equals(content.getIsGetDone())) {//已经领完
                        tip = String.format(RongContext.getInstance().getString(R.string.jrmf_other_get_self_rp_done), name);
                    } else {
                        tip = String.format(RongContext.getInstance().getString(R.string.jrmf_other_get_self_rp), name);
                    }

                    SpannableString spannableString = new SpannableString(tip);
                    int start = tip.indexOf("红包");
                    ClickPacketSpan span = new ClickPacketSpan(packetid, sendId, mContext);
                    spannableString.setSpan(span, start, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fa9d3b")), start, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.packet_message.setText(spannableString);
                    holder.packet_message.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.packet_message.setHighlightColor(0);
                }
            } else {
                L.i("JrmfRedPacketOpenedMessage:id不能为空!!!");

            }
        }

    }

    /**
     * Returns plain text for the conversation list, using the same branches and name fallback as
     * bindView. It returns null when content is null, an id is empty, or the current user is
     * neither opener nor sender.
     */
    @Override
    public Spannable getSummary(UIMessage data) {
        AlipayRedPacketOpenedMessage content = (AlipayRedPacketOpenedMessage) data.getContent();
        Conversation.ConversationType conversationType = data.getConversationType();
        String targetId = data.getTargetId();
        if (content != null) {
            String id = CurrentUser.getUserId();
            String openId = content.getOpenPacketId();
            String sendId = content.getSendPacketId();
            if (!TextUtils.isEmpty(id)
                    && !TextUtils.isEmpty(openId)
                    && !TextUtils.isEmpty(sendId)
                    ) {
                // Compares the stored user id directly with the ids, instead of calling
                // CurrentUser.isMine as bindView does.
                if (id.equals(openId)) {
                    String tip = "";
                    if (id.equals(sendId)) {
                        if ("1".equals(content.getIsGetDone())) {//已经领完
                            tip = RongContext.getInstance().getString(R.string.jrmf_get_self_rp_and_done);
                        } else {
                            tip = RongContext.getInstance().getString(R.string.jrmf_get_self_rp);
                        }

                    } else {
                        String name = "";
                        if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                            //如果是群聊的 用群成员信息的昵称
                            GroupUserInfo userInfo = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, sendId);
                            if (userInfo != null)
                                if (!TextUtils.isEmpty(userInfo.getNickname()))//如果群成员信息获取到昵称
                                    name = userInfo.getNickname();

                        }
                        if (StringUtil.isEmpty(name))//如果群成员信息昵称获取不到，发送方自己携带的昵称
                            name = content.getSendNickName();

                        if (name == null || StringUtil.isEmpty(name))//如果发送方自己携带的昵称获取不到，用户信息的昵称
                            name = CurrentUser.getNameById(sendId);
                        tip = String.format(RongContext.getInstance().getString(R.string.jrmf_get_other_rp), name);
                    }
                    return new SpannableString(tip);
                } else if (id.equals(sendId)) {
                    String name = "";
                    if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                        //如果是群聊的 用群成员信息的昵称
                        GroupUserInfo userInfo = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, openId);
                        if (userInfo != null)
                            if (!TextUtils.isEmpty(userInfo.getNickname()))//如果群成员信息获取到昵称
                                name = userInfo.getNickname();

                    }
                    if (StringUtil.isEmpty(name))//如果群成员信息昵称获取不到，接收方自己携带的昵称
                        name = content.getOpenNickName();

                    if (name == null || StringUtil.isEmpty(name))//如果接收方自己携带的昵称获取不到，用户信息的昵称
                        name = CurrentUser.getNameById(openId);

                    String tip = "";
                    if ("1".equals(content.getIsGetDone())) {//已经领完
                        tip = String.format(RongContext.getInstance().getString(R.string.jrmf_other_get_self_rp_done), name);
                    } else {
                        tip = String.format(RongContext.getInstance().getString(R.string.jrmf_other_get_self_rp), name);
                    }
                    return new SpannableString(tip);
                }

            } else {
                L.i("JrmfRedPacketOpenedMessage:id不能为空!!!");
            }
        }
        return null;
    }

    /**
     * Empty, so taps on the item itself do nothing; only the span in the text reacts.
     */
    @Override
    public void onItemClick(View view, int i, AlipayRedPacketOpenedMessage jrmfRedPacketOpenedMessage, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int i, AlipayRedPacketOpenedMessage jrmfRedPacketOpenedMessage, UIMessage message) {

    }

    /**
     * No content summary is produced here; getSummary builds the summary from the UIMessage
     * instead.
     */
    @Override
    public Spannable getContentSummary(AlipayRedPacketOpenedMessage jrmfRedPacketOpenedMessage) {
        return null;
    }

    /**
     * Holds the context through a weak reference, so a span kept alive by the text does not keep
     * an Activity from being collected.
     */
    static class ClickPacketSpan extends ClickableSpan {
        private WeakReference<Context> reference;
        String packetId;
        String sendPacketId;

        public ClickPacketSpan(String packetId,String sendPacketId, Context mContext) {
            this.reference = new WeakReference<Context>(mContext);
            this.packetId = packetId;
            this.sendPacketId = sendPacketId;
        }

        @Override
        public void onClick(View widget) {
            // When the cached user token is empty, details open only if the IM connection is
            // CONNECTED; otherwise a network-error toast is shown. When a token is present,
            // details open directly, provided the context is still alive.
            if (StringUtil.isEmpty(UserCache.getUser().getToken())) {
                if (RongIMClient.getInstance().getCurrentConnectionStatus()
                        .equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                    L.e(Thread.currentThread().getName());
                    // If the packet's sender id equals the cached user's id, the sent-packet
                    // details screen opens; otherwise the received-packet details screen opens.
                    if (sendPacketId.equals(UserCache.getUser().getUserid())) {
                        AlipayRedPacketDetailsActivity.startSendRPDetails(reference.get(),packetId);
                    } else {
                        AlipayRedPacketDetailsActivity.startReceiveRPDetails(reference.get(),packetId);
                    }
                    return;
                } else if (null != reference.get()) {
                    ToastUtil.showToast(reference.get(), RongContext.getInstance().getString(R.string.net_error_l));
                }
                return;
            }

            if (null != reference.get()) {
                if (sendPacketId.equals(UserCache.getUser().getUserid())) {
                    AlipayRedPacketDetailsActivity.startSendRPDetails(reference.get(),packetId);
                } else {
                    AlipayRedPacketDetailsActivity.startReceiveRPDetails(reference.get(),packetId);
                }

            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The base call applies the default link color and underline; the next two lines
            // replace that color and remove the underline.
            super.updateDrawState(ds);
            ds.setColor(RongContext.getInstance().getResources().getColor(R.color.jrmf_rp_red_trans));
            ds.setUnderlineText(false);
        }
    }
}
