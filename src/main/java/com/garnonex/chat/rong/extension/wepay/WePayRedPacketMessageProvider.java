/*
 * Renders a custom red-packet chat message in a Rong IM conversation and handles taps and long
 * presses on it. newView inflates the item layout, caches its child views in a ViewHolder stored
 * as the view tag, and keeps the Context that the other methods rely on. bindView then chooses
 * sender-side or receiver-side artwork and padding, and shows a mask when the packet ID is already
 * recorded in UserManager. A tap first makes sure a wallet ID is known, fetching one from the
 * user-info endpoint if it is empty, then queries the packet status and, depending on the result,
 * opens the packet, shows its details or shows a toast. Opening a packet records its ID through
 * showImage and sends a directional opened-message to the packet's sender.
 */
package com.garnonex.chat.rong.extension.wepay;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.pelvirex.base.rx.RxManager;
import com.pelvirex.base.utils.NullUtil;
import com.pelvirex.base.utils.ToastUitl;
import com.velnetor.tools.utils.ScreenUtil;
import com.velnetor.tools.utils.StringUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.contact.bean.AddFriendBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.bean.AlipayRPStatusBean;
import com.garnonex.chat.chat.utils.DialogUtils;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.SPUtil;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.chat.wepay.WePayIdentityAuthenticationActivity;
import com.garnonex.chat.chat.wepay.WePayOpenRedPacketActivity;
import com.garnonex.chat.chat.wepay.WePayRedPacketDetailsActivity;
import com.garnonex.chat.utils.MapUtils;
import com.garnonex.chat.wepay.constant.Constants;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.ArraysDialogFragment;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

import java.util.Map;

// 这里的泛型，要写你自定义的消息
    @ProviderTag(messageContent = WePayRedPacketMessage.class, showReadState = false)
    public class WePayRedPacketMessageProvider extends IContainerItemProvider.MessageProvider<WePayRedPacketMessage> {

    /**
     * Holds the child views of one inflated item. They are looked up once in newView and stored as
     * the view's tag, so bindView and showImage can cast getTag() back instead of searching the
     * layout again.
     */
    class ViewHolder {
        TextView tv_bri_mess;
        TextView tv_bri_target;
        TextView tv_bri_name;
        RelativeLayout layout;
        RelativeLayout bri_bg;
        ImageView iv_bri_bg;
        ImageView mask;
    }

    /**
     * Set by each newView call and used by bindView, the network callbacks and the activity
     * launches, so those paths expect newView to have run on this provider first.
     */
    private Context context;
    /**
     * Collects the subscriptions made by getRpStatus and getWePayDetail; nothing in this class
     * disposes of them.
     */
    private RxManager rxManager = new RxManager();

    @Override
    public void bindView(View v, int position, WePayRedPacketMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Outgoing messages use the "from" drawables and smaller text offsets. Every other
        // direction takes the receiver branch below.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            try {
                // Both image loads pass the packet ID along with the drawable, so each bubble's
                // background and mask are tied to its own packet.
                ImageLoaderUtils.display(holder.iv_bri_bg, v.getContext(), R.drawable._bg_from_hf_hongbao2, content.getBribery_ID());
                ImageLoaderUtils.display(holder.mask, v.getContext(), R.drawable._bg_from_hongbao_mask, content.getBribery_ID());
                // The mask is shown only when the ID is non-empty and UserManager already holds
                // it, which is the case after showImage has saved it during an earlier tap.
                if (NullUtil.isNotEmpty(content.getBribery_ID())) {
                    if (UserManager.getInstance().hasRedPacket(content.getBribery_ID())) {
                        holder.mask.setVisibility(View.VISIBLE);
                    } else {
                        holder.mask.setVisibility(View.GONE);
                    }
                } else {
                    holder.mask.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // The try covers only the send-side image and mask work, so an exception there is
                // printed and the padding and text below are still applied.
                e.printStackTrace();
            }
            holder.tv_bri_target.setPadding(ScreenUtil.dip2px(context, 60), 0, 0, 0);
            holder.tv_bri_target.setText(context.getString(R.string.jrmf_rp_look_rp));
            // The name offsets of 28 and 48 are raw pixels, while the other paddings are converted
            // from dp with ScreenUtil, so the name shifts differently on different screen
            // densities.
            holder.tv_bri_name.setPadding(28, 0, 0, 0);
            holder.tv_bri_mess.setPadding(ScreenUtil.dip2px(context, 60), 0, ScreenUtil.dip2px(context, 10), 0);
        } else {
            ImageLoaderUtils.display(holder.iv_bri_bg, v.getContext(), R.drawable._bg_to_hf_hongbao2, content.getBribery_ID());
            ImageLoaderUtils.display(holder.mask, v.getContext(), R.drawable._bg_to_hongbao_mask, content.getBribery_ID());
            if (NullUtil.isNotEmpty(content.getBribery_ID())) {
                if (UserManager.getInstance().hasRedPacket(content.getBribery_ID())) {
                    holder.mask.setVisibility(View.VISIBLE);
                } else {
                    holder.mask.setVisibility(View.GONE);
                }
            } else {
                holder.mask.setVisibility(View.GONE);
            }
            holder.tv_bri_target.setPadding(ScreenUtil.dip2px(context, 65), 0, 0, 0);
            holder.tv_bri_target.setText(context.getString(R.string.jrmf_rp_receive_rp));
            holder.tv_bri_name.setPadding(48, 0, 0, 0);
            holder.tv_bri_mess.setPadding(ScreenUtil.dip2px(context, 65), 0, ScreenUtil.dip2px(context, 5), 0);
        }
        // Message text and name are set the same way for both directions, after the
        // direction-specific styling.
        holder.tv_bri_mess.setText(content.getBribery_Message());
        holder.tv_bri_name.setText(content.getBribery_Name());
    }

    @Override
    public Spannable getContentSummary(WePayRedPacketMessage data) {
        // Returns null when data is null or its content is blank after trimming. For example, "  "
        // gives null, while "abc " is returned with its trailing space kept.
        if (data != null && !StringUtil.isEmpty(data.getContent().trim())) {
            return new SpannableString(data.getContent());
        } else {
            return null;
        }
    }         // 消息体中onItemClick按钮点击后触发的事件

    @Override
    public void onItemClick(View view, int position, WePayRedPacketMessage rBriberyMessage, UIMessage message) {
        // A packet without an ID cannot be queried, so the user gets a toast and the message's
        // toString is sent to Bugly as a caught exception before returning.
        if (NullUtil.isEmpty(rBriberyMessage.getBribery_ID())) {
            ToastUitl.showShort("本地红包数据异常，请联系客服处理");
            CrashReport.postCatchedException(new Throwable(rBriberyMessage.toString()));
            return;
        }
        // With no wallet ID cached, getWePayDetail runs first and calls getRpStatus only if the
        // server returns a wallet ID; otherwise the status is queried directly.
        if (NullUtil.isEmpty(Constants.walletId)) {
            getWePayDetail(view, rBriberyMessage, message);
        } else {
            getRpStatus(view, rBriberyMessage, message);
        }
    }

    private void getRpStatus(View view, WePayRedPacketMessage rBriberyMessage, UIMessage message) {
        Map<String, Object> map = Api.createMap();
        // The request carries the packet ID as requestId and the message extra as serialNumber.
        // The sign is computed from the map as filled so far, so it has to be put in last.
        map.put("action", "packetstatus");
        map.put("requestId", rBriberyMessage.getBribery_ID());
        map.put("serialNumber", rBriberyMessage.getExtra());
        map.put("sign", MapUtils.getSign(map));
        rxManager.add(Api.getDefault()
                .wepay(map)
                .compose(RxHelper.applySchedulers())
                .subscribeWith(new BaseSubscriber<SimpleRes>() {
                    @Override
                    public void onError(Throwable t) {
                        // After the base handling, a network or parse failure only shows a retry
                        // toast; the packet is not marked as opened.
                        super.onError(t);
                        ToastUitl.showShort("红包信息获取失败，请稍后重试！");
                    }

                    @Override
                    protected void _onNext(SimpleRes data) {
                        // A non-200 code shows the server's message and stops before the data
                        // payload is parsed.
                        if (data.getCode() != 200) {
                            ToastUitl.showLong(data.getMessage());
                            return;
                        }

                        // The status value in the payload picks the action. A value outside 0 to 5
                        // matches no case and does nothing.
                        AlipayRPStatusBean bean = new Gson().fromJson(data.getData(), AlipayRPStatusBean.class);
                        switch (bean.getStatus()) {
                            case 0: {
                                // Status 0 opens the packet screen with a callback. When that
                                // callback fires, the bubble is greyed and an opened-message is
                                // sent to the packet's sender.
                                WePayOpenRedPacketActivity.start(context, rBriberyMessage.getExtra(), data.getData(), message.getConversationType().getName(),
                                        result -> {
                                            showImage(rBriberyMessage, view, message);
                                            // Result "0" sends flag "1" with {"isEmpty" : "true",
                                            // "serialNumber":"<extra>"}. Any other result sends
                                            // flag "0" with only the serial number. So an extra of
                                            // "A1" with result "0" yields flag "1" and isEmpty
                                            // true.
                                            if (result.equals("0")) {
                                                sendOpenedMessage(message.getConversationType(), message.getTargetId(),
                                                        bean.getFromuserid(), bean.getNickname(), UserCache.getUser().getUserid(),
                                                        bean.getPacketid(), "1", UserCache.getUser().getNickname(), "{\"isEmpty\" : \"true\", \"serialNumber\":\"" + rBriberyMessage.extra + "\"}");
                                            } else {
                                                sendOpenedMessage(message.getConversationType(), message.getTargetId(),
                                                        bean.getFromuserid(), bean.getNickname(), UserCache.getUser().getUserid(),
                                                        bean.getPacketid(), "0", UserCache.getUser().getNickname(), "{ \"serialNumber\":\"" + rBriberyMessage.extra + "\"}");
                                            }
                                        });
                            }
                            break;
                            case 1: {
                                // Statuses 1 and 4 mark the packet locally first and then open the
                                // details screen by serial number.
                                showImage(rBriberyMessage, view, message);
                                WePayRedPacketDetailsActivity.startRPDetails(context, rBriberyMessage
                                        .getExtra());
                            }
                            break;
                            case 2: {
                                // Statuses 2 and 3 open the packet screen with a null callback, so
                                // no opened-message is sent. The bubble is greyed only after the
                                // launch call.
                                WePayOpenRedPacketActivity.start(context, rBriberyMessage.getExtra(), data.getData(), message.getConversationType().getName(), null);
                                showImage(rBriberyMessage, view, message);
                            }
                            break;
                            case 3: {
                                WePayOpenRedPacketActivity.start(context, rBriberyMessage.getExtra(), data.getData(), message.getConversationType().getName(), null);
                                showImage(rBriberyMessage, view, message);
                            }
                            break;
                            case 4: {
                                showImage(rBriberyMessage, view, message);
                                WePayRedPacketDetailsActivity.startRPDetails(context, rBriberyMessage.getExtra());
                            }
                            break;
                            case 5: {
                                // Status 5 only shows a toast and leaves the packet unmarked, so
                                // its mask stays hidden.
                                ToastUitl.showLong("红包信息获取异常");
                            }
                            break;
                        }
                    }
                }));
    }

    /**
     * 访问服务器 获取 wallid
     */
    private void getWePayDetail(View view, WePayRedPacketMessage rBriberyMessage, UIMessage message) {
        // Reloads the merchant ID from SharedPreferences and keeps the current value when nothing
        // is stored.
        Constants.merchantId = SPUtil.getString(context, "merchantId", Constants.merchantId);
        Map<String, Object> map = Api.createMap();
        map.put("action", "getinfo");
        // Asks the server for the current user's info so a wallet ID can be obtained, signing the
        // map after its other keys are set.
        map.put("targetid", UserCache.getUser().getUserid());
        map.put("sign", MapUtils.getSign(map));
        rxManager.add(Api.getDefault()
                .userinfo(map)
                .compose(RxHelper.<AddFriendBean>handleResults())
                .subscribeWith(new BaseSubscriber<AddFriendBean>(false) {
                    @Override
                    protected void _onNext(AddFriendBean data) {
                        if (NullUtil.isNotEmpty(data.getWalletid())) {
                            // The server value is only the default here: a "walletId" stored in
                            // SharedPreferences replaces it before the status query continues.
                            Constants.walletId = data.getWalletid();
                            Constants.walletId = SPUtil.getString(context,"walletId",Constants.walletId);
                            getRpStatus(view, rBriberyMessage, message);
                        } else { //暂未开通微包
                            // With no wallet, the tap ends at this dialog. The first button just
                            // dismisses it, and the second also starts identity authentication
                            // with the user's nickname.
                            DialogUtils.show("友情提示", "暂未开通微包功能,是否前往开通!", new MyDialogListener() {
                                @Override
                                public void onFirst() {
                                    onDismiss();
                                }

                                @Override
                                public void onSecond() {
                                    onDismiss();
                                    WePayIdentityAuthenticationActivity.start(context, UserCache.getUser().getNickname());
                                }
                            });
                        }
                    }
                }));
    }

    private void showImage(WePayRedPacketMessage rBriberyMessage, View view, UIMessage message) {
        // Saving the ID makes later bindView calls show the mask for this packet. The background
        // is then reloaded in grayscale for the sent or received style.
        UserManager.getInstance().saveRedPacket(rBriberyMessage.getBribery_ID());
        ViewHolder holder = (ViewHolder) view.getTag();
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            ImageLoaderUtils.displayGrayscale(view.getContext(), holder.iv_bri_bg, R.drawable._bg_from_hf_hongbao2, rBriberyMessage.getBribery_ID());
        } else if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            ImageLoaderUtils.displayGrayscale(view.getContext(), holder.iv_bri_bg, R.drawable._bg_to_hf_hongbao2, rBriberyMessage.getBribery_ID());
        }
    }

    /**
     * 拆红包后向发包人发一条拆开消息
     */
    private void sendOpenedMessage(Conversation.ConversationType type, String targetId, //会话目标id
                                   String targetUserId, //红包来源人Id
                                   String targetUserNickname,//红包来源人 昵称
                                   String senderUserId,//拆红包人id
                                   String packetid,
                                   String flag,
                                   String nicknames,//拆红包人 昵称
                                   String serialNumber//红包序列号
    ) {
        // Only the packet's sender is listed, so in a group the opened notice is delivered to that
        // one member and not to everyone.
        String[] sendIds = {targetUserId};
        // The value passed as serialNumber is the whole JSON string built in getRpStatus, not the
        // bare serial number.
        WePayRedPacketOpenedMessage message = WePayRedPacketOpenedMessage.obtain(targetUserId, targetUserNickname, senderUserId, packetid, flag, nicknames, serialNumber);
        RongIM.getInstance().sendDirectionalMessage(type, targetId, message, sendIds, null, null, null);
    }

    // 长按消息item触发的事件
    @Override
    public void onItemLongClick(View view, int position, WePayRedPacketMessage content, UIMessage message) {
        // The dialog title stays null when the profile or user-info lookup returns nothing.
        String title = null;
        // 区分会话类型
        if (message.getConversationType().getName().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName())
                || message.getConversationType().getName().equals(Conversation.ConversationType.PUBLIC_SERVICE.getName())) {
            // Public-service conversations take their title from the service profile, found by
            // turning the conversation type's value into a PublicServiceType.
            Conversation.PublicServiceType mPublicServiceType = Conversation.PublicServiceType.setValue(message.getConversationType().getValue());
            PublicServiceProfile publicServiceProfile = RongUserInfoManager.getInstance().getPublicServiceProfile(mPublicServiceType, message.getTargetId());
            if (publicServiceProfile != null) {
                title = publicServiceProfile.getName();
            }
        } else {
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
            if (userInfo != null) {
                title = userInfo.getName();
            }
        }
        // 创建自定长按消息item弹出对话框
        ArraysDialogFragment.newInstance(title, new String[]{view.getContext().getResources().getString(R.string._de_dialog_item_message_delete)})
                .setArraysDialogItemListener(new ArraysDialogFragment.OnArraysDialogItemListener() {
                    @Override
                    public void OnArraysDialogItemClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            RongIM.getInstance().getRongIMClient().deleteMessages(new int[]{message.getMessageId()}, null);
                        }
                    }
                })
                .show(((FragmentActivity) view.getContext()).getSupportFragmentManager());
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Caches the context that bindView and the click handlers use later.
        this.context = context;
        // Inflated with no parent, so the layout's root layout parameters are not applied here.
        View v = LayoutInflater.from(context).inflate(R.layout._bribery_item, null);
        ViewHolder holder = new ViewHolder();
        // The layout container's ID comes from the wepay SDK's R class, while the other child IDs
        // come from the app's R class.
        holder.layout = (RelativeLayout) v.findViewById(com.fenretix.sdk.wepay.R.id.layout);
        holder.tv_bri_mess = (TextView) v.findViewById(R.id.tv_bri_mess);
        holder.tv_bri_target = (TextView) v.findViewById(R.id.tv_bri_target);
        holder.tv_bri_name = (TextView) v.findViewById(R.id.tv_bri_name);
        holder.bri_bg = (RelativeLayout) v.findViewById(R.id.bri_bg);
        holder.iv_bri_bg = (ImageView) v.findViewById(R.id.bri_bg_iv);
        holder.mask = (ImageView) v.findViewById(R.id.mask);
        v.setTag(holder);
        return v;
    }
}
