/*
 * Renders opened-red-packet notices (JrmfRedPacketOpenedMessage) in a Rong IM chat and builds
 * their conversation summary. bindView compares the opener and sender ids with the current user to
 * pick a string resource, fills in the other party's name, and turns the first 红包 in the text into
 * a colored link. Tapping the link runs ClickPacketSpan, which stores the sender in
 * SendUser.sendUserId and calls RpDetailActivity.a with the packet id and a token. newView must
 * run before bindView, because bindView reads the ViewHolder tagged there and the span gets the
 * Context it saved.
 */
package com.garnonex.chat.rong.extension.jrmf;

import android.app.Activity;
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
import com.velnetor.rplib.ui.RpDetailActivity;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.garnonex.chat.App;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.login.bean.UserCache;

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
 * The tag binds this provider to JrmfRedPacketOpenedMessage and lays the item out centered, with
 * no portrait and no sender name before the summary.
 */
@ProviderTag(messageContent = JrmfRedPacketOpenedMessage.class, showSummaryWithName = false, centerInHorizontal = true, showPortrait = false)
public class JrmfRedPacketOpenMessageProvider extends IContainerItemProvider.MessageProvider<JrmfRedPacketOpenedMessage> {
    /**
     * Context saved by the latest newView call and shared by every view this provider creates;
     * bindView hands it to each ClickPacketSpan, which keeps only a weak reference.
     */
    private Context mContext;

    @Override

    public View newView(final Context context, ViewGroup viewGroup) {
        this.mContext = context;
        // Inflated without a parent; the ViewHolder set as tag below lets bindView reach the
        // TextView without another findViewById.
        View view = LayoutInflater.from(context).inflate(R.layout._open_packet, null);
        ViewHolder holder = new ViewHolder();
        // Background and text color go through SkinCompatResources, so they follow the active
        // skin.
        view.setBackground(SkinCompatResources.getDrawable(context, R.drawable.rc_corner_style));
        holder.packet_message = (TextView) view.findViewById(R.id.packet_message);
        holder.packet_message.setTextColor(SkinCompatResources.getColor(context, R.color.rc_text_color_primary_inverse));
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, JrmfRedPacketOpenedMessage content, UIMessage message) {

        final ViewHolder holder = (ViewHolder) v.getTag();
        final Conversation.ConversationType ConversationType = message.getConversationType();
        final String TargetId = message.getTargetId();
        // With no content the view keeps whatever text it showed before.
        if (content == null) {
            return;
        }

        // The Rong id is used for the empty check and for the sender test in the else branch; the
        // opener test uses isMine.
        String userId = RongIMClient.getInstance().getCurrentUserId();
        String openPacketId = content.getOpenPacketId();//领红包用户id (抢)
        String sendPacketId = content.getSendPacketId();//发红包用户id
        String packetId = content.getPacketId();
            // Any missing id logs a message and returns, leaving the text unchanged.
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(openPacketId)
                    || TextUtils.isEmpty(sendPacketId)) {
                L.i("JrmfRedPacketOpenedMessage:id不能为空!!!");
                return;
            }
            // isMine accepts either the Rong id or the stored user's id, so privacy-mode ids also
            // count as the current user.
            if (CurrentUser.isMine(openPacketId)) {//领红包用户是自己
                String textContent;
                if (CurrentUser.isMine(sendPacketId)) {//自己领自己发的红包
                    // "1".equals is null-safe: a null or any other isGetDone value picks the plain
                    // resource instead of the done one.
                    if ("1".equals(content.getIsGetDone())) {
                        textContent = App.getAppContext().getString(R.string.jrmf_get_self_rp_and_done);
                    } else {
                        textContent = App.getAppContext().getString(R.string.jrmf_get_self_rp);
                    }
                } else {//自己领别人的红包
                    String source = "";
                    // The sender's name falls back in three steps: group nickname (group chats
                    // only), the sendNickName carried in the message, then
                    // CurrentUser.getNameById. For example, in a private chat with sendNickName
                    // null and nothing cached for sender 42, source ends as "user<42>".
                    if (ConversationType.equals(Conversation.ConversationType.GROUP)) {
                        GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(TargetId, sendPacketId);
                        if (groupUserInfo!=null&&!TextUtils.isEmpty(groupUserInfo.getNickname())){
                            source = groupUserInfo.getNickname();
                        }
                    }
                    if (StringUtil.isEmpty(source))
                        source = content.getSendNickName();
                    if (source == null||StringUtil.isEmpty(source)) {
                        source = CurrentUser.getNameById(sendPacketId);
                    }
                    // The resource's format placeholder receives source.
                    textContent = String.format(App.getAppContext().getString(R.string.jrmf_get_other_rp), source);
                }

                SpannableString spanStr = new SpannableString(textContent);
                // The string resources must contain 红包, because indexOf returns -1 otherwise and
                // setSpan rejects a negative start. Only the first occurrence is linked; if it
                // starts at index 6, both spans cover characters 6 to 8, the two characters of the
                // word.
                int mIndex = textContent.indexOf("红包");
                // A new span per bind carries this message's packet and sender ids, so a recycled
                // view links to the right packet.
                ClickPacketSpan packetSpan = new ClickPacketSpan(packetId, sendPacketId, mContext);
                spanStr.setSpan(packetSpan, mIndex, mIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#fa9d3b")),mIndex, mIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.packet_message.setText(spanStr);

                // LinkMovementMethod makes the TextView pass taps to the ClickableSpan; the
                // transparent highlight hides the pressed background over the link.
                holder.packet_message.setMovementMethod(LinkMovementMethod.getInstance());
                holder.packet_message.setHighlightColor(Color.TRANSPARENT);//设置超找后的背景色为默认透明
            } else {//他人领取红包
                String textContent;
                // Plain equals against the Rong id, not isMine. When someone else opens someone
                // else's packet, the view's text is cleared.
                if (userId.equals(sendPacketId)) {//别的用户领取自己的红包
                    String source = "";
                    // The opener's name is resolved with the same three fallbacks, using
                    // openNickName.
                    if (ConversationType.equals(Conversation.ConversationType.GROUP)) {
                        GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(TargetId, openPacketId);
                        if (groupUserInfo!=null&&!TextUtils.isEmpty(groupUserInfo.getNickname())) {
                            source = groupUserInfo.getNickname();
                        }
                    }
                    if (StringUtil.isEmpty(source))
                        source = content.getOpenNickName();
                    if (source == null||StringUtil.isEmpty(source)) {
                        source = CurrentUser.getNameById(openPacketId);
                    }
                    // isGetDone "1" selects the done variant of the resource.
                    if ("1".equals(content.getIsGetDone())) {
                        textContent = String.format(App.getAppContext().getString(R.string.jrmf_other_get_self_rp_done), source);
                    } else {
                        textContent = String.format(App.getAppContext().getString(R.string.jrmf_other_get_self_rp), source);
                    }
                    SpannableString spanStr = new SpannableString(textContent);
                    int mIndex = textContent.indexOf("红包");
                    ClickPacketSpan packetSpan = new ClickPacketSpan(packetId, sendPacketId, mContext);
                    spanStr.setSpan(packetSpan, mIndex, mIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#fa9d3b")), mIndex, mIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.packet_message.setText(spanStr);
                    holder.packet_message.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.packet_message.setHighlightColor(Color.TRANSPARENT);//设置超找后的背景色为默认透明
                } else {
                    holder.packet_message.setText("");
                }
            }
    }


    @Override
    public Spannable getContentSummary(JrmfRedPacketOpenedMessage redPacketOpenedMessage) {
        // No summary from the content alone; getSummary builds it from the full UIMessage instead.
        return null;
    }

    @Override
    public Spannable getSummary(UIMessage data) {
        // The cast requires the message content to be a JrmfRedPacketOpenedMessage.
        JrmfRedPacketOpenedMessage content = (JrmfRedPacketOpenedMessage) data.getContent();
        final Conversation.ConversationType ConversationType = data.getConversationType();
        final String TargetId = data.getTargetId();
        if (content == null) {
            return null;
        }

        // Unlike bindView, identity here is decided by CurrentUser.getUserId() with plain equals.
        // In privacy mode only the stored user's id counts as the current user, and otherwise only
        // the Rong id.
        String userId = CurrentUser.getUserId();
        String openPacketId = content.getOpenPacketId();//领红包用户id (抢)
        String sendPacketId = content.getSendPacketId();//发红包用户id
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(openPacketId)
                    || TextUtils.isEmpty(sendPacketId)) {
                L.i("JrmfRedPacketOpenedMessage:id不能为空!!!");
                return null;
            }
            // The texts match bindView's but are returned as a plain SpannableString without the
            // link or color spans.
            if (userId.equals(openPacketId)) {//领红包用户是自己
                String textContent;
                if (userId.equals(sendPacketId)) {//自己领自己发的红包
                    if ("1".equals(content.getIsGetDone())) {
                        textContent = App.getAppContext().getString(R.string.jrmf_get_self_rp_and_done);
                    } else {
                        textContent = App.getAppContext().getString(R.string.jrmf_get_self_rp);
                    }
                } else {//自己领别人的红包
                    String source = "";
                    if (ConversationType.equals(Conversation.ConversationType.GROUP)) {
                        GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(TargetId, sendPacketId);
                        if (groupUserInfo!=null&&!TextUtils.isEmpty(groupUserInfo.getNickname())){
                            source = groupUserInfo.getNickname();
                        }
                    }
                    if (StringUtil.isEmpty(source))
                        source = content.getSendNickName();
                    if (source == null||StringUtil.isEmpty(source)) {
                        source = CurrentUser.getNameById(sendPacketId);
                    }
                    textContent = String.format(App.getAppContext().getString(R.string.jrmf_get_other_rp), source);
                }
                return new SpannableString(textContent);

            } else if (userId.equals(sendPacketId)) {
                String textContent;
                //别的用户领取自己的红包
                String source = "";
                if (ConversationType.equals(Conversation.ConversationType.GROUP)) {
                    GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(TargetId, openPacketId);
                    if (groupUserInfo!=null&&!TextUtils.isEmpty(groupUserInfo.getNickname())) {
                        source = groupUserInfo.getNickname();
                    }
                }
                if (StringUtil.isEmpty(source))
                    source = content.getOpenNickName();
                if (source == null||StringUtil.isEmpty(source)) {
                    source = CurrentUser.getNameById(openPacketId);
                }
                if ("1".equals(content.getIsGetDone())) {
                    textContent = String.format(App.getAppContext().getString(R.string.jrmf_other_get_self_rp_done), source);
                } else {
                    textContent = String.format(App.getAppContext().getString(R.string.jrmf_other_get_self_rp), source);
                }
                return new SpannableString(textContent);
            }
        // Null when the current user neither opened nor sent the packet, matching the cleared text
        // in bindView.
        return null;
    }

    @Override
    public void onItemClick(View view, int position, JrmfRedPacketOpenedMessage jrmfRedPacketOpenedMessage, UIMessage data) {

    }

    @Override
    public void onItemLongClick(View view, int position, JrmfRedPacketOpenedMessage jrmfRedPacketOpenedMessage, UIMessage data) {

    }
    /**
     * Holds the message TextView so bindView can reuse it across binds.
     */
    class ViewHolder {
        TextView packet_message;
    }

    /**
     * 点击查看具体红包的内容点击范围
     */
    static class ClickPacketSpan extends ClickableSpan {
        /**
         * Weak, so the span does not keep the Context alive after its screen is gone; get() then
         * returns null, which the toast and third-token branches check.
         */
        private WeakReference<Context> reference;
        String packetId, sendPacketId;

        public ClickPacketSpan(String packetId, String sendPacketId, Context context) {
            reference = new WeakReference<Context>(context);
            this.packetId = packetId;
            this.sendPacketId = sendPacketId;
        }

        @Override
        public void onClick(View view) {
            // Branches on whether the cached login token is empty. If it is empty and Rong is
            // connected, RpDetailActivity.a gets getToken(); if it is empty and Rong is not
            // connected, a network-error toast shows; otherwise it gets getThirdtoken().
            // UserCache.getUser() must be non-null, and the stored Context must be an Activity for
            // the cast.
            if (StringUtil.isEmpty(UserCache.getUser().getToken())) {
                if (RongIMClient.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                    L.e(Thread.currentThread().getName());
                    // The sender id goes into the static SendUser.sendUserId before the call,
                    // overwriting any earlier value.
                    SendUser.sendUserId = sendPacketId;
                    RpDetailActivity.a((Activity) reference.get(), 1, CurrentUser.getUserId(), UserCache.getUser().getToken(), packetId, CurrentUser.getName(), "");
                } else if (reference.get() != null) {
                    ToastUtil.showToast(reference.get(), App.getAppContext().getString(R.string.net_error_l));
                }
            } else {
                if (reference.get() != null) {
                    SendUser.sendUserId = sendPacketId;
                    RpDetailActivity.a((Activity) reference.get(), 1, CurrentUser.getUserId(), UserCache.getUser().getThirdtoken(), packetId, CurrentUser.getName(), "");
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // super sets the default link look first; the color from RongContext resources and the
            // removed underline then override it.
            ds.setColor(RongContext.getInstance().getResources().getColor(R.color.jrmf_rp_red_trans));

            // 去掉下划线
            ds.setUnderlineText(false);
        }
    }
}
