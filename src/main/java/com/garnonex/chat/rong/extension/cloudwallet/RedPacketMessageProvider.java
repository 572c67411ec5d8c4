/*
 * Draws red-packet chat messages in a RongIM conversation and handles taps and long presses on
 * them. newView inflates the bubble, caches its views in a ViewHolder set as the view tag, and
 * stores the context in a field that bindView and the click handlers read, so it must run first.
 * bindView picks background, padding and label by message direction, and shows a mask once the
 * packet id has been recorded in UserManager. onItemClick asks the server for the packet status
 * and opens the details or open screen. On the paths that show a packet, showImage records the id
 * and grays the background. After a packet is opened, a directed RedPacketOpenedMessage goes to
 * the sender.
 */
package com.garnonex.chat.rong.extension.cloudwallet;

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
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.bean.AlipayRPStatusBean;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.chat.wallet.activity.OpenRedPacketActivity;
import com.garnonex.chat.chat.wallet.activity.RedPacketDetailsActivity;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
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

@ProviderTag(messageContent = RedPacketMessage.class, showReadState = false)
public class RedPacketMessageProvider extends IContainerItemProvider.MessageProvider<RedPacketMessage> {
    /**
     * Set in newView and used by bindView and onItemClick for dp conversion, strings and starting
     * activities, so it holds the context of the last inflated view.
     */
    private Context context;

    /**
     * Fills a recycled view, so every field that differs by direction (background, mask, padding,
     * label) is set again in both branches.
     */
    @Override
    public void bindView(View view, int i, RedPacketMessage redPacketMessage, UIMessage uiMessage) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            // Failures while loading the send-side images are printed and skipped, so padding and
            // text below are still applied.
            try {
                ImageLoaderUtils.display(viewHolder.iv_bri_bg, view.getContext(), R.drawable._bg_from_hf_hongbao2, redPacketMessage.getBribery_ID());
                ImageLoaderUtils.display(viewHolder.mask, view.getContext(), R.drawable._bg_from_hongbao_mask,redPacketMessage.getBribery_ID());
                // The mask shows only when the packet id is non-empty and UserManager already
                // holds it, which happens after showImage runs on a tap; an empty id always hides
                // it.
                if (NullUtil.isNotEmpty(redPacketMessage.getBribery_ID()) && UserManager.getInstance().hasRedPacket(redPacketMessage.getBribery_ID())){
                    viewHolder.mask.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.mask.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.tv_bri_target.setPadding(ScreenUtil.dip2px(context, 60), 0, 0, 0);
            viewHolder.tv_bri_target.setText(context.getString(R.string.jrmf_rp_look_rp));
            // Unlike the dip2px paddings around it, the name offset is in raw pixels (28 here, 48
            // for received).
            viewHolder.tv_bri_name.setPadding(28, 0, 0, 0);
            viewHolder.tv_bri_mess.setPadding(ScreenUtil.dip2px(context, 60), 0, ScreenUtil.dip2px(context, 10f), 0);
        } else {
            ImageLoaderUtils.display(viewHolder.iv_bri_bg, view.getContext(), R.drawable._bg_to_hf_hongbao2, redPacketMessage.getBribery_ID());
            ImageLoaderUtils.display(viewHolder.mask, view.getContext(), R.drawable._bg_to_hongbao_mask,redPacketMessage.getBribery_ID());
            if (NullUtil.isNotEmpty(redPacketMessage.getBribery_ID()) && UserManager.getInstance().hasRedPacket(redPacketMessage.getBribery_ID())){
                viewHolder.mask.setVisibility(View.VISIBLE);
            }else{
                viewHolder.mask.setVisibility(View.GONE);
            }
            viewHolder.tv_bri_target.setPadding(ScreenUtil.dip2px(context, 65), 0, 0, 0);
            viewHolder.tv_bri_target.setText(context.getString(R.string.jrmf_rp_receive_rp));
            viewHolder.tv_bri_name.setPadding(48, 0, 0, 0);
            viewHolder.tv_bri_mess.setPadding(ScreenUtil.dip2px(context, 65), 0, ScreenUtil.dip2px(context, 5f), 0);
        }
        viewHolder.tv_bri_mess.setText(redPacketMessage.getBribery_Message());
        viewHolder.tv_bri_name.setText(redPacketMessage.getBribery_Name());
    }

    @Override
    public Spannable getContentSummary(RedPacketMessage data) {
        // A null message or blank content gives no summary; otherwise the content is wrapped
        // untrimmed.
        if (data == null || StringUtil.isEmpty(data.getContent().trim())) {
            return null;
        }
        SpannableString spannableString = new SpannableString(data.getContent());
        return spannableString;
    }

    @Override
    public void onItemClick(View view, int position, RedPacketMessage content, UIMessage message) {
        // Without a packet id no request can be made, so the user gets a toast and the message's
        // toString is reported to Bugly as a caught exception.
        if (NullUtil.isEmpty(content.getBribery_ID())) {
            ToastUitl.showShort("本地红包数据异常，请联系客服处理");
            CrashReport.postCatchedException(new Throwable(content.toString()));
            return;
        }
        // A new RxManager is created for each tap and holds only this request's subscription.
        RxManager rxManager = new RxManager();
        Map<String, Object> map = Api.createMap();
        map.put("action", "packetstatus");
        map.put("packetid", content.getBribery_ID());
        // The sign is computed after action and packetid are in the map, so it is derived from
        // them and whatever createMap put there.
        map.put("sign", MapUtils.getSign(map));
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // because the handlers touch views and start activities.
        rxManager.add(Api.getDefault().redPacketInfo(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<SimpleRes>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUitl.showShort("红包信息获取失败，请稍后重试！");
                    }

                    @Override
                    protected void _onNext(SimpleRes simpleRes) {
                        // Any code other than 200 shows the server's message and stops before the
                        // data is parsed.
                        if (simpleRes.getCode() != 200) {
                            ToastUitl.showLong(simpleRes.getMessage());
                            return;
                        }
                        Gson gson = new Gson();
                        // The data string is parsed here only for status, packet id and sender
                        // fields; the same raw string is passed on to OpenRedPacketActivity.
                        AlipayRPStatusBean redpacketStatus = gson.fromJson(simpleRes.getData(), AlipayRPStatusBean.class);
                        // Statuses 1 and 4 mark the packet and open its details; 2 and 3 open the
                        // open screen without a callback and then mark; 5 only toasts; 0 opens it
                        // with a callback; any other value does nothing.
                        switch (redpacketStatus.getStatus()) {
                            case 1:
                                showImage(content, view, message);
                                RedPacketDetailsActivity.startRPDetails(context, redpacketStatus.getPacketid());
                                break;
                            case 2:
                                OpenRedPacketActivity.start(context, simpleRes.getData(), message.getConversationType().getName(), null);
                                showImage(content, view, message);
                                break;
                            case 3:
                                OpenRedPacketActivity.start(context, simpleRes.getData(), message.getConversationType().getName(), null);
                                showImage(content, view, message);
                                break;
                            case 4:
                                showImage(content, view, message);
                                RedPacketDetailsActivity.startRPDetails(context, redpacketStatus.getPacketid());
                                break;
                            case 5:
                                ToastUitl.showLong("红包信息获取异常");
                                break;
                            case 0:
                                // The callback marks the packet and then tells the sender it was
                                // opened, whatever isGet is.
                                OpenRedPacketActivity.start(context, simpleRes.getData(), message.getConversationType().getName(), isGet -> {
                                    showImage(content, view, message);
                                    // The flag is inverted: isGet "0" sends done flag "1" with
                                    // message "empty", and any other value sends "0" with an empty
                                    // message.
                                    if (isGet.equals("0")) {
                                        sendOpenedMessage(message.getConversationType(), message.getTargetId(), redpacketStatus.getFromuserid(), redpacketStatus.getNickname(),
                                                UserCache.getUser().getUserid(), redpacketStatus.getPacketid(), "1", UserCache.getUser().getNickname(), "empty");
                                    } else {
                                        sendOpenedMessage(message.getConversationType(), message.getTargetId(), redpacketStatus.getFromuserid(), redpacketStatus.getNickname(),
                                                UserCache.getUser().getUserid(), redpacketStatus.getPacketid(), "0", UserCache.getUser().getNickname(), "");
                                    }
                                });
                                break;
                        }
                    }
                }));

    }

    /**
     * Saving the id makes later bindView calls show the mask. The grayscale background is applied
     * to the current view at once through its tag. Directions other than SEND and RECEIVE only
     * save the id.
     */
    private void showImage(RedPacketMessage content, View view, UIMessage msg) {
        UserManager.getInstance().saveRedPacket(content.getBribery_ID());
        ViewHolder holder = (ViewHolder) view.getTag();
        if (msg.getMessageDirection() == Message.MessageDirection.SEND) {
            ImageLoaderUtils.displayGrayscale(view.getContext(), holder.iv_bri_bg, R.drawable._bg_from_hf_hongbao2, content.getBribery_ID());
        } else if (msg.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            ImageLoaderUtils.displayGrayscale(view.getContext(), holder.iv_bri_bg, R.drawable._bg_to_hf_hongbao2, content.getBribery_ID());
        }
    }

    /**
     * userId is the packet sender, and the only recipient of the directional message in the same
     * conversation; openUserId and openNickName describe the current user who opened it.
     */
    private void sendOpenedMessage(Conversation.ConversationType type, String tagetId, String userId, String nickName,
                                   String openUserId, String redPacketId, String groGroceDone, String openNickName, String message) {
        String[] uids = new String[1];
        uids[0] = userId;
        RedPacketOpenedMessage openMsg = RedPacketOpenedMessage.obtain(userId, nickName, openUserId, redPacketId, groGroceDone, openNickName, message);
        RongIM.getInstance().sendDirectionalMessage(type, tagetId, openMsg, uids, null, null, null);
    }

    @Override
    public void onItemLongClick(View view, int i, RedPacketMessage redPacketMessage, UIMessage uiMessage) {
        // The dialog title stays null when no cached profile or user info is found.
        String userName = null;
        // Public service conversations take the title from the service profile of the target; all
        // others use the sender's cached user info.
        if (uiMessage.getConversationType().getName().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName()) ||
                uiMessage.getConversationType().getName().equals(Conversation.ConversationType.PUBLIC_SERVICE.getName())) {
            Conversation.PublicServiceType publicServiceType = Conversation.PublicServiceType.setValue(uiMessage.getConversationType().getValue());
            PublicServiceProfile publicServiceProfile = RongUserInfoManager.getInstance().getPublicServiceProfile(publicServiceType, uiMessage.getTargetId());
            if (publicServiceProfile != null) {
                userName = publicServiceProfile.getName();
            }
        } else {
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(uiMessage.getSenderUserId());
            if (userInfo != null) {
                userName = userInfo.getName();
            }
        }

        // The dialog has one item, so index 0 is delete, which removes this message by its local
        // id. The cast requires the view to be hosted in a FragmentActivity.
        ArraysDialogFragment.newInstance(userName, new String[]{view.getContext().getResources().getString(R.string._de_dialog_item_message_delete)})
                .setArraysDialogItemListener(
                        new ArraysDialogFragment.OnArraysDialogItemListener() {
                            @Override
                            public void OnArraysDialogItemClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    int msgId = uiMessage.getMessageId();
                                    RongIM.getInstance().getRongIMClient().deleteMessages(new int[]{msgId}, null);
                                }
                            }
                        }
                ).show(((FragmentActivity) view.getContext()).getSupportFragmentManager());
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Stored for bindView and onItemClick, which have no context parameter of their own.
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout._bribery_item, null);

        ViewHolder holder = new ViewHolder();
        // This id is resolved through the SDK's R class, not the app's.
        holder.layout = (RelativeLayout) view.findViewById(com.fenretix.sdk.wepay.R.id.layout);
        holder.tv_bri_mess = (TextView) view.findViewById(R.id.tv_bri_mess);
        holder.tv_bri_target = (TextView) view.findViewById(R.id.tv_bri_target);
        holder.tv_bri_name = (TextView) view.findViewById(R.id.tv_bri_name);

        holder.bri_bg = (RelativeLayout) view.findViewById(R.id.bri_bg);
        holder.iv_bri_bg = (ImageView) view.findViewById(R.id.bri_bg_iv);
        holder.mask = (ImageView) view.findViewById(R.id.mask);
        view.setTag(holder);
        return view;
    }

    /**
     * Caches the views found once in newView so bindView and showImage can reach them through the
     * view tag.
     */
    class ViewHolder {

        RelativeLayout layout;

        RelativeLayout bri_bg;

        ImageView iv_bri_bg;

        ImageView mask;

        TextView tv_bri_name;

        TextView tv_bri_mess;

        TextView tv_bri_target;
    }
}
