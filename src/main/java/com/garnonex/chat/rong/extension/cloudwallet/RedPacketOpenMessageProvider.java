/*
 * Renders RedPacketOpenedMessage as a centered notice without a portrait, and supplies its
 * conversation summary. bindView and getSummary build the same sentence from three ids: the
 * opener, the sender and the current user. If the current user opened the packet, the text covers
 * their own packet (finished or not) or names the sender. If the current user sent it, the opener
 * is named. Names come first from the group nickname in group chats, then from the message, then
 * from CurrentUser.getNameById. bindView also turns part of the text into a red ClickPacketSpan
 * that opens the packet details, using the context stored by newView.
 */
package com.garnonex.chat.rong.extension.cloudwallet;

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
import com.garnonex.chat.App;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.wallet.activity.RedPacketDetailsActivity;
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
 * @描述 领取红包消息界面与事件处理类
 */
@ProviderTag(messageContent = RedPacketOpenedMessage.class, centerInHorizontal = true, showPortrait = false, showSummaryWithName = false)
public class RedPacketOpenMessageProvider extends IContainerItemProvider.MessageProvider<RedPacketOpenedMessage> {

    /**
     * Set in newView and handed to each ClickPacketSpan, so newView must run before bindView.
     */
    private Context mContext;

    /**
     * Returns null so the list summary comes from getSummary instead.
     */
    @Override
    public Spannable getContentSummary(RedPacketOpenedMessage content) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, RedPacketOpenedMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, RedPacketOpenedMessage content, UIMessage message) {

    }

    /**
     * Text is written only when the current user opened or sent the packet. For a third party,
     * packet_message is left empty.
     */
    @Override
    public void bindView(View view, int i, RedPacketOpenedMessage data, UIMessage message) {

        ViewHolder holder = (ViewHolder) view.getTag();
        // Cleared first because views are reused; otherwise a view for a third party's notice
        // would keep the previous text.
        holder.packet_message.setText("");

        Conversation.ConversationType conversationType = message.getConversationType();
        String targetId = message.getTargetId();

        if (data != null) {
            // The current user id is only tested for emptiness; matching uses CurrentUser.isMine.
            String currentUerId = CurrentUser.getUserId();
            String openPacketId = data.getOpenPacketId();
            String sendPacketId = data.getSendPacketId();
            String packetId = data.getPacketId();

            // All three ids are required. If any is empty, the id is only logged and the text is
            // left empty.
            if (!TextUtils.isEmpty(currentUerId) && !TextUtils.isEmpty(openPacketId) && !TextUtils.isEmpty(sendPacketId)) {
                if (CurrentUser.isMine(openPacketId)) {// 领取红包的人为自己
                    String text;
                    if (CurrentUser.isMine(sendPacketId)) { //发送红包的自己
                        // Only the exact string "1" counts as finished; null or any other value
                        // picks the not-finished text.
                        if ("1".equals(data.getIsGetDone())) {  //领取完
                            text = App.getAppContext().getString(R.string.hf_get_self_rp_and_done);
                        } else {
                            text = App.getAppContext().getString(R.string.hf_get_self_rp);
                        }

                    } else { //别人的红包
                        String sendNickName = "";

                        // Group nicknames are looked up only in GROUP conversations; elsewhere the
                        // lookup starts with the nickname carried in the message.
                        if (conversationType.equals(Conversation.ConversationType.GROUP)) {// 群聊
                            GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, sendPacketId);
                            if (groupUserInfo != null && !TextUtils.isEmpty(groupUserInfo.getNickname())) {
                                sendNickName = groupUserInfo.getNickname();
                            }
                        }

                        if (StringUtil.isEmpty(sendNickName)) {
                            sendNickName = data.getSendNickName();
                        }

                        // Last fallback when neither the group nickname nor the message supplied a
                        // name.
                        if (sendNickName == null || StringUtil.isEmpty(sendNickName)) {
                            sendNickName = CurrentUser.getNameById(sendPacketId);
                        }
                        text = String.format(App.getAppContext().getString(R.string.hf_get_other_rp), sendNickName);
                    }

                    SpannableString ss = new SpannableString(text);
                    // The span covers the first occurrence of the four-character literal, so end
                    // is start + 4; for example, if it begins at index 6, characters 6 to 9 become
                    // clickable and red.
                    int start = text.indexOf("零钱红包");
                    // The span gets the packet id and sender id, plus the context from newView,
                    // which it holds weakly.
                    ClickPacketSpan blueSpan = new ClickPacketSpan(packetId, sendPacketId, mContext);
                    int end = start + 4;
                    ss.setSpan(blueSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#f64a4e"));
                    ss.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.packet_message.setText(ss);
                    // LinkMovementMethod is what delivers taps to the ClickableSpan; highlight
                    // color 0 keeps a pressed span from being tinted.
                    holder.packet_message.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.packet_message.setHighlightColor(0);

                } else if (CurrentUser.isMine(sendPacketId)) { // 发放者为自己
                    String text;
                    String openNickName = "";

                    if (conversationType.equals(Conversation.ConversationType.GROUP)) {// 群聊
                        GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, openPacketId);
                        if (groupUserInfo != null && !TextUtils.isEmpty(groupUserInfo.getNickname())) {
                            openNickName = groupUserInfo.getNickname();
                        }
                    }

                    if (StringUtil.isEmpty(openNickName)) {
                        openNickName = data.getOpenNickName();
                    }

                    if (openNickName == null || StringUtil.isEmpty(openNickName)) {
                        openNickName = CurrentUser.getNameById(openPacketId);
                    }

                    if ("1".equals(data.getIsGetDone())) {  //领取完
                        text = String.format(App.getAppContext().getString(R.string.hf_other_get_self_rp_done), openNickName);
                    } else {
                        text = String.format(App.getAppContext().getString(R.string.hf_other_get_self_rp), openNickName);
                    }

                    SpannableString ss = new SpannableString(text);
                    // Here only the two-character literal is marked, so end is start + 2; if it
                    // first appears at index 3, characters 3 and 4 are marked.
                    int start = text.indexOf("红包");
                    ClickPacketSpan blueSpan = new ClickPacketSpan(packetId, sendPacketId, mContext);
                    int end = start + 2;
                    ss.setSpan(blueSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#f64a4e"));
                    ss.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.packet_message.setText(ss);
                    holder.packet_message.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.packet_message.setHighlightColor(0);
                }
            } else {
                // Missing ids are only logged, and the text stays as cleared above.
                L.i("JrmfRedPacketOpenedMessage:id不能为空!!!");
            }
        }
    }

    @Override
    public Spannable getSummary(UIMessage message) {
        // The ProviderTag binds this provider to RedPacketOpenedMessage, which is what makes this
        // cast hold.
        RedPacketOpenedMessage content = (RedPacketOpenedMessage) message.getContent();

        Conversation.ConversationType conversationType = message.getConversationType();
        String targetId = message.getTargetId();

        if (content != null) {
            String currentUerId = CurrentUser.getUserId();
            String openPacketId = content.getOpenPacketId();
            String sendPacketId = content.getSendPacketId();

            if (!TextUtils.isEmpty(currentUerId) && !TextUtils.isEmpty(openPacketId) && !TextUtils.isEmpty(sendPacketId)) {
                String text;

                // Ids are compared with plain equals against the current user id here, while
                // bindView uses CurrentUser.isMine.
                if (currentUerId.equals(openPacketId)) { // 领取红包的人为自己
                    if (currentUerId.equals(sendPacketId)) { //发送红包的自己
                        if ("1".equals(content.getIsGetDone())) {  //领取完
                            text = App.getAppContext().getString(R.string.hf_get_self_rp_and_done);
                        } else {
                            text = App.getAppContext().getString(R.string.hf_get_self_rp);
                        }
                    } else { //别人的红包
                        String sendNickName = "";

                        if (conversationType.equals(Conversation.ConversationType.GROUP)) {// 群聊
                            GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, sendPacketId);
                            if (groupUserInfo != null && !TextUtils.isEmpty(groupUserInfo.getNickname())) {
                                sendNickName = groupUserInfo.getNickname();
                            }
                        }

                        if (StringUtil.isEmpty(sendNickName)) {
                            sendNickName = content.getSendNickName();
                        }

                        if (sendNickName == null || StringUtil.isEmpty(sendNickName)) {
                            sendNickName = CurrentUser.getNameById(sendPacketId);
                        }

                        text = String.format(App.getAppContext().getString(R.string.hf_get_other_rp), sendNickName);
                    }

                    // The summary has the same wording as bindView but no spans.
                    return new SpannableString(text);
                } else if (currentUerId.equals(sendPacketId)) { // 发放者为自己
                    String openNickName = "";

                    if (conversationType.equals(Conversation.ConversationType.GROUP)) {// 群聊
                        GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, openPacketId);
                        if (groupUserInfo != null && !TextUtils.isEmpty(groupUserInfo.getNickname())) {
                            openNickName = groupUserInfo.getNickname();
                        }
                    }

                    if (StringUtil.isEmpty(openNickName)) {
                        openNickName = content.getOpenNickName();
                    }

                    if (openNickName == null || StringUtil.isEmpty(openNickName)) {
                        openNickName = CurrentUser.getNameById(openPacketId);
                    }

                    if ("1".equals(content.getIsGetDone())) { //领取完
                        text = String.format(App.getAppContext().getString(R.string.hf_other_get_self_rp_done), openNickName);
                    } else {
                        text = String.format(App.getAppContext().getString(R.string.hf_other_get_self_rp), openNickName);
                    }

                    return new SpannableString(text);
                }
            } else {
                L.i("JrmfRedPacketOpenedMessage:id不能为空!!!");
            }
        }
        // Null is returned when content is null, any id is empty, or the current user neither
        // opened nor sent the packet.
        return null;
    }

    /**
     * Holds the context weakly so text on a reused view does not keep the context alive. Both
     * sender branches open the same details screen.
     */
    static class ClickPacketSpan extends ClickableSpan {
        String packetId;
        String sendPacketId;
        private WeakReference<Context> reference;

        public ClickPacketSpan(String packetId, String sendPacketId, Context context) {
            reference = new WeakReference<>(context);
            this.packetId = packetId;
            this.sendPacketId = sendPacketId;
        }

        @Override
        public void onClick(View widget) {
            // With an empty token, details open only while RongIM reports CONNECTED; otherwise a
            // network-error toast is shown if the context still exists.
            if (StringUtil.isEmpty(UserCache.getUser().getToken())) {
                if (RongIMClient.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                    // Logs the name of the thread handling the tap.
                    L.e(Thread.currentThread().getName());
                    if (sendPacketId.equals(UserCache.getUser().getUserid())) {
                        RedPacketDetailsActivity.startRPDetails(reference.get(), packetId);
                    } else {
                        RedPacketDetailsActivity.startRPDetails(reference.get(), packetId);
                    }
                } else if (reference.get() != null)
                    ToastUtil.showToast(reference.get(), RongContext.getInstance().getString(R.string.net_error_l));
            } else {
                // With a token present, details open only if the context has not been collected.
                if (reference.get() != null) {
                    if (sendPacketId.equals(UserCache.getUser().getUserid())) {
                        RedPacketDetailsActivity.startRPDetails(reference.get(), packetId);
                    } else {
                        RedPacketDetailsActivity.startRPDetails(reference.get(), packetId);
                    }
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Colors the span from a resource and removes the default link underline.
            ds.setColor(RongContext.getInstance().getResources().getColor(R.color.jrmf_rp_red_trans));
            ds.setUnderlineText(false);
        }
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Stored for bindView, which passes it to the spans it creates.
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout._open_hf_packet, null);
        ViewHolder holder = new ViewHolder();
        // Background and text color come from SkinCompatResources, so they follow the active skin
        // when the view is inflated.
        view.setBackground(SkinCompatResources.getDrawable(context, R.drawable.rc_corner_style));
        holder.packet_message = (TextView) view.findViewById(R.id.packet_message);
        holder.packet_message.setTextColor(SkinCompatResources.getColor(context, R.color.rc_text_color_primary_inverse));
        view.setTag(holder);
        return view;
    }

    /**
     * Holds the single notice TextView so bindView can reach it through the view tag.
     */
    class ViewHolder {

        public TextView packet_message;

    }
}
