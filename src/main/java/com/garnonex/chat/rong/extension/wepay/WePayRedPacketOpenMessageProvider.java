/*
 * Renders the centred chat notice shown when someone opens a red packet, and builds the matching
 * plain-text conversation summary. newView inflates the row, stores a ViewHolder as the view's tag
 * and records the context. bindView later reads that tag and that context, so newView must have
 * run for a view before it is bound. bindView and getSummary choose their wording from whether the
 * current user opened the packet, sent it, or both. In bindView, the word "红包" in the text becomes
 * a red, clickable span that opens the packet details screen.
 */
package com.garnonex.chat.rong.extension.wepay;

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
import com.pelvirex.base.utils.NullUtil;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.garnonex.chat.App;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.wepay.WePayRedPacketDetailsActivity;
import com.garnonex.chat.rong.extension.jrmf.CurrentUser;
import com.garnonex.chat.utils.FJsonUtils;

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
 * 自定义融云分享红包被抢的消息处理
 */
@ProviderTag(messageContent = WePayRedPacketOpenedMessage.class, showPortrait = false, centerInHorizontal = true, showSummaryWithName = false) //自定义红包领取被抢
public class WePayRedPacketOpenMessageProvider extends IContainerItemProvider.MessageProvider<WePayRedPacketOpenedMessage> {

    /**
     * Assigned in newView and passed to every ClickPacketSpan built in bindView, so it holds
     * whichever context most recently inflated a row.
     */
    private Context mContext;//上下文

    @Override
    public Spannable getContentSummary(WePayRedPacketOpenedMessage data) {
        // Returning null means this provider gives no summary from the content alone; the list
        // text comes from getSummary, which also needs the conversation type and target id.
        return null;
    }

    @Override
    public void bindView(View v, int position, WePayRedPacketOpenedMessage res, UIMessage data) {
        // The holder was attached as the tag by newView; bindView relies on that instead of
        // calling findViewById again.
        ViewHolder holder = (ViewHolder) v.getTag();
        Conversation.ConversationType conversationType = data.getConversationType();
        String targetId = data.getTargetId();
        if (res != null) {
            String loginId = CurrentUser.getUserId();
            String id = res.getOpenPacketId(); //拆开人
            String sendPacketId=res.getSendPacketId();//发红包人
            // When extra is non-empty, its JSON serialNumber field becomes the packet id and takes
            // precedence over getPacketId. For example, extra {"serialNumber":"A1"} gives packetId
            // "A1".
            String packetId="";//红包ID
            if(NullUtil.isNotEmpty(res.getExtra())){
                 packetId=FJsonUtils.json2Map(res.getExtra()).get("serialNumber").toString();
            }else{
                packetId=res.getPacketId();
            }

            // If any of the three ids is empty, bind returns before touching the TextView.
            if (TextUtils.isEmpty(loginId) || TextUtils.isEmpty(id) || TextUtils.isEmpty(sendPacketId)) {
                L.i("JrmfWePayRedPacketOpenedMessage:id不能为空!!!");
                return;
            }
            String name = "";
            if (TextUtils.isEmpty(loginId) || TextUtils.isEmpty(id) || TextUtils.isEmpty(sendPacketId)) {
                L.i("JrmfRedPacketOpenedMessage:id不能为空!!!");
                return;
            }

            // There are three outcomes: the current user opened the packet (their own or someone
            // else's), the current user sent it and another user opened it, or neither.
            if (CurrentUser.isMine(id)) {//自己抢到的
                String result = "";
                if (CurrentUser.isMine(sendPacketId)) {//自己的红包 （朋友）
                    // Only the exact string "1" selects the "all claimed" wording; any other
                    // value, including null, selects the plain self-claim text.
                    if("1".equals(res.getIsGetDone()))
                        //被抢光了
                        result = App.getAppContext().getString(R.string.we_get_self_rp_and_done);
                    else
                        //未被抢光
                        result = App.getAppContext().getString(R.string.we_get_self_rp);
                } else {
                    // The sender's name is resolved in order, with each step running only if the
                    // previous one left the name empty. First comes the group card nickname, which
                    // only applies in GROUP conversations, then the nickname carried in the
                    // message, then CurrentUser.getNameById.
                    if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                        GroupUserInfo member = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, sendPacketId);
                        if (member != null && !TextUtils.isEmpty(member.getNickname())) {
                            name = member.getNickname();
                        }
                    }
                    if (StringUtil.isEmpty(name)) {
                        name = res.getSendNickName();
                    }
                    if (name == null || StringUtil.isEmpty(name)) {
                        name = CurrentUser.getNameById(sendPacketId);
                    }
                    // The resolved sender name fills the placeholder in the resource string.
                    result = String.format(App.getAppContext().getString(R.string.we_get_other_rp), name);
                }
                SpannableString stringSpan = new SpannableString(result);
                // The span covers the first occurrence of "红包", from h to h+2. For a text such as
                // "你领取了张三的红包", h is 7, so characters 7 to 8 become clickable.
                int h = result.indexOf("红包");
                ClickPacketSpan clickSpan = new ClickPacketSpan(packetId,sendPacketId, mContext);
                // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the two-character
                // range is not pulled into the link.
                stringSpan.setSpan(clickSpan, h, h + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#f64a4e")), h, h + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.packet_message.setText(stringSpan);
                // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod; a
                // highlight colour of 0 removes the coloured background shown while the link is
                // pressed.
                holder.packet_message.setMovementMethod(LinkMovementMethod.getInstance());
                holder.packet_message.setHighlightColor(0);
            } else {
                // Only the sender sees other users opening their packet. When the current user is
                // neither opener nor sender, bind clears the text here.
                if (CurrentUser.isMine(sendPacketId)) {
                    if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                        // In this branch the opener's name is resolved by id, using the same order
                        // as above but with the opener's nickname from the message.
                        GroupUserInfo member = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, id);
                        if (member != null && !TextUtils.isEmpty(member.getNickname())) {
                            name = member.getNickname();
                        }
                    }
                    if (StringUtil.isEmpty(name)) {
                        name = res.getOpenNickName();
                    }
                    if (name == null || StringUtil.isEmpty(name)) {
                        name = CurrentUser.getNameById(id);
                    }
                    String result = "";
                    // As above, "1" picks the all-claimed variant of the text shown to the sender.
                    if("1".equals(res.getIsGetDone())){
                        result = String.format(App.getAppContext().getString(R.string.we_other_get_self_rp_done),name);
                    }else{
                        result = String.format(App.getAppContext().getString(R.string.we_other_get_self_rp),name);

                    }

                    SpannableString stringSpan = new SpannableString(result);
                    int h = result.indexOf("红包");
                    ClickPacketSpan clickSpan = new ClickPacketSpan(packetId,sendPacketId, mContext);
                    stringSpan.setSpan(clickSpan, h, h+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#f64a4e")), h, h+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.packet_message.setText(stringSpan);
                    holder.packet_message.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.packet_message.setHighlightColor(0);
                } else {
                    holder.packet_message.setText("");
                }
            }
        }
    }

    @Override
    public Spannable getSummary(UIMessage data) {
        // This mirrors bindView's branching but compares loginId with equals rather than
        // CurrentUser.isMine, and it returns plain text without spans. It returns null when an id
        // is missing or when the current user is neither opener nor sender.
        WePayRedPacketOpenedMessage res = (WePayRedPacketOpenedMessage) data.getContent();
        Conversation.ConversationType conversationType = data.getConversationType();
        String targetId = data.getTargetId();
        if (res != null) {
            String loginId = CurrentUser.getUserId();
            String id = res.getOpenPacketId();
            String sendPacketId=res.getSendPacketId();//发红包人
            String name = "";
            if (TextUtils.isEmpty(loginId) || TextUtils.isEmpty(id) || TextUtils.isEmpty(sendPacketId)) {
                L.i("JrmfRedPacketOpenedMessage:id不能为空!!!");
                // A null summary here corresponds to the early return in bindView.
                return null;
            }

            if (loginId.equals(id)) {//自己抢到的
                String result = "";
                if (loginId.equals(sendPacketId)) {//自己的红包
                    if ("1".equals(res.getIsGetDone())) {
                        result = App.getAppContext().getString(R.string.we_get_self_rp_and_done);
                    } else {
                        result = App.getAppContext().getString(R.string.we_get_self_rp);
                    }

                } else {
                    if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                        GroupUserInfo member = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, sendPacketId);
                        if (member != null && !TextUtils.isEmpty(member.getNickname())) {
                            name = member.getNickname();
                        }
                    }
                    if (StringUtil.isEmpty(name)) {
                        name = res.getSendNickName();
                    }
                    if (name == null || StringUtil.isEmpty(name)) {
                        name = CurrentUser.getNameById(sendPacketId);
                    }
                    result = String.format(App.getAppContext().getString(R.string.we_get_other_rp), name);
                }
                // The summary has no click or colour span, because list rows do not open packet
                // details from this text.
                return new SpannableString(result);
            } else {
                if (loginId.equals(sendPacketId)) {
                    if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                        GroupUserInfo member = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, id);
                        if (member != null && !TextUtils.isEmpty(member.getNickname())) {
                            name = member.getNickname();
                        }
                    }
                    if (StringUtil.isEmpty(name)) {
                        name = res.getOpenNickName();
                    }
                    if (name == null || StringUtil.isEmpty(name)) {
                        name = CurrentUser.getNameById(id);
                    }
                    String result = "";
                    if("1".equals(res.getIsGetDone())){
                        result = String.format(App.getAppContext().getString(R.string.we_other_get_self_rp_done),name);
                    }else{
                        result = String.format(App.getAppContext().getString(R.string.we_other_get_self_rp),name);

                    }
                    return new SpannableString(result);
                }
            }
        }
        return null;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // The context is kept for the click spans that bindView creates later.
        this.mContext = context;
        // The layout is inflated with a null parent, so the framework attaches it afterwards.
        View view = LayoutInflater.from(context).inflate(R.layout._open_hf_packet, null);
        ViewHolder holder = new ViewHolder();

        // SkinCompatResources loads the background and text colour, so the row follows the active
        // skin instead of fixed resources.
        view.setBackground(SkinCompatResources.getDrawable(context, R.drawable.rc_corner_style));

        holder.packet_message = (TextView) view.findViewById(R.id.packet_message);
        holder.packet_message.setTextColor(SkinCompatResources.getColor(context, R.color.rc_text_color_primary_inverse));

        // The holder is stored as the tag and read back in bindView.
        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(View view, int i, WePayRedPacketOpenedMessage wePayRedPacketOpenedMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, WePayRedPacketOpenedMessage wePayRedPacketOpenedMessage, UIMessage uiMessage) {

    }

    /**
     * ViewHolder caches the single TextView so recycled rows skip the view lookup.
     */
    class ViewHolder {
        TextView packet_message;
    }


    /**
     * Static, and holding the context through a WeakReference, so a span kept inside TextView text
     * does not keep an Activity from being collected.
     */
    static class ClickPacketSpan extends ClickableSpan {
        private WeakReference<Context> reference;
        String packetId;
        String sendPacketId;

        public ClickPacketSpan(String packetId, String sendPacketId, Context context) {
            // Only a weak reference to the context is kept; the ids are stored as given, and
            // onClick reads them.
            reference = new WeakReference<Context>(context);
            this.packetId = packetId;
            this.sendPacketId=sendPacketId;
        }

        @Override
        public void onClick(View widget) {

            // With an empty cached user token, the details screen opens only while RongIMClient
            // reports CONNECTED; otherwise a network-error toast is shown if the context still
            // exists.
            if (StringUtil.isEmpty(UserCache.getUser().getToken())) {
                if (RongIMClient.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                    L.e(Thread.currentThread().getName());
                    // In both branches of this check, the details screen is started with the same
                    // packetId.
                    if (sendPacketId.equals(UserCache.getUser().getUserid())){
                        WePayRedPacketDetailsActivity.startRPDetails(reference.get(), packetId);
                    }else{
                        WePayRedPacketDetailsActivity.startRPDetails(reference.get(), packetId);

                    }
                } else {
                    if (reference.get() != null)
                        ToastUtil.showToast(reference.get(), RongContext.getInstance().getString(R.string.net_error_l));
                }
            } else {
                // With a token present, the connection state is not checked, and the details
                // screen opens only if the weakly held context has not been cleared.
                if (reference.get() != null){
                    if (sendPacketId.equals(UserCache.getUser().getUserid())){
                        WePayRedPacketDetailsActivity.startRPDetails(reference.get(), packetId);
                    }else{
                        WePayRedPacketDetailsActivity.startRPDetails(reference.get(), packetId);

                    }
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The superclass applies the default link styling, and the next two lines override its
            // colour with jrmf_rp_red_trans and remove its underline.
            super.updateDrawState(ds);
            ds.setColor(RongContext.getInstance().getResources().getColor(R.color.jrmf_rp_red_trans));
            ds.setUnderlineText(false);
        }
    }
}
