/*
 * Adds a chat-input plugin that sends an Alipay red packet into the current conversation. A click
 * opens either an account-binding screen or the send screen, depending on whether the cached user
 * has an Alipay id. Both screens report back through onActivityResult, keyed by the two request
 * codes. A finished binding opens the send screen, and a finished send screen leads to a
 * red-packet message, built from its extras, being sent through RongIM. Each stage posts a trace
 * request with a numeric status, and openSendRPActivity must run first because it stores the
 * target and conversation type that the message needs.
 */
package com.garnonex.chat.rong.extension.alipayredpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.pelvirex.base.utils.L;
import com.pelvirex.base.utils.NullUtil;
import com.pelvirex.base.utils.ToastUitl;
import com.tencent.bugly.crashreport.CrashReport;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.chat.alipay.AlipayAuthActivity;
import com.garnonex.chat.chat.alipay.AlipaySendRedPacketActivity;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.ui.activity.ConversationActivity;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Map;

public class AlipayRedPacketPlugin implements IPluginModule{

    /**
     * Both codes come back to this plugin because each launch passes this to
     * startActivityForPluginResult.
     */
    private static final int REQUEST_ALIPAY_AUTH = 54;
    private static final int REQUEST_SEND_RED_PACKET = 55;

    /**
     * Replaced on every click; every helper reads its context, target and conversation type from
     * it.
     */
    private RongExtension rongExtension;
    /**
     * Captured when the send screen opens and read later when the result builds the outgoing
     * message.
     */
    private String targetId;
    private Conversation.ConversationType mConversationType;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.im_alipay_plugin_icon);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.zfb_red_packet_bribery);
    }

    @Override
    public void onClick(Fragment fragment, RongExtension rongExtension) {
        this.rongExtension = rongExtension;
        // An empty Alipay id on the cached user means no account is bound yet.
        if (NullUtil.isEmpty(UserCache.getUser().getAlipayid())) {
            openAlipayAuthActivity();
        } else {
            openSendRPActivity();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed screen neither traces nor sends anything.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Any OK result is traced as status 1; a result without a packetid extra, such as one from
        // the binding screen, is traced with an empty id.
        if (NullUtil.isNotNull(data) && data.hasExtra("packetid")) {
            aliPayCount(1, data.getStringExtra("packetid"));
        } else {
            aliPayCount(1, "");
        }

        // After binding succeeds, the send screen opens without a second click.
        if (requestCode == REQUEST_ALIPAY_AUTH) {
            openSendRPActivity();
        }

        if (requestCode == REQUEST_SEND_RED_PACKET) {
            String envelopesID=data.getStringExtra("packetid");
            String summary = data.getStringExtra("summary");
            String name = data.getStringExtra("name");
            // The last argument joins name and summary, so name Tom with summary Hi gives "[Tom]
            // Hi".
            AlipayRedPacketMessage redPacketMessage = AlipayRedPacketMessage.obtain(envelopesID, name, summary, "[" + name + "] " + summary);
            Message message = Message.obtain(targetId, mConversationType, redPacketMessage);
            // Statuses continue from here: 2 just before sending, 3 on success, 4 on a send error,
            // 5 when no RongIM client is available.
            if(RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null){
                aliPayCount(2, data.getStringExtra("packetid"));
                // The string argument is push content; push data is passed as null.
                RongIM.getInstance().sendMessage(message, "您收到了一条消息", null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        ToastUitl.showShort("支付宝红包发送成功");
                        aliPayCount(3, data.getStringExtra("packetid"));
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        ToastUitl.showLong("红包发送失败，错误代码：" + errorCode + ",请联系工作人员处理！");
                        // Reports the failure to Bugly with the target, the packet id and the
                        // error code, so it can be traced without a crash.
                        CrashReport.postCatchedException(new Throwable("支付宝红包发送失败:targetid:" + targetId + ",packetid:" + envelopesID + ",errorCode:" + errorCode));
                        aliPayCount(4, data.getStringExtra("packetid"));
                    }
                });
            } else {
                ToastUitl.showLong("红包发送失败,请联系工作人员处理！");
                CrashReport.postCatchedException(new Throwable("支付宝红包发送失败:targetid:" + targetId + ",packetid:" + envelopesID + ",RongIM.getInstance() is null"));
                aliPayCount(5, data.getStringExtra("packetid"));
            }


            String result = data.getStringExtra("resultinfo");
        }
    }

    /**
     * The sign is computed over the map after the other entries are in, so it has to be added
     * last. The request runs on the IO scheduler and its result is observed on the main thread.
     * The response is ignored and errors are only logged. The extension's context must be a
     * ConversationActivity, whose RxManager holds the subscription.
     */
    private void aliPayCount(int status, String packetId) {
        Map<String, Object> map = Api.createMap();
        map.put("action", "trace");
        map.put("packetid", packetId);
        map.put("status", status);
        map.put("sign", MapUtils.getSign(map));
        ((ConversationActivity) rongExtension.getContext()).getRxManager().add(Api.getDefault().alipayRPInterface(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                }, e -> L.e(e)));
    }

    private void openAlipayAuthActivity() {
        ToastUitl.showShort("发送支付宝红包需要绑定支付宝账号");
        Intent intent = new Intent(rongExtension.getContext(), AlipayAuthActivity.class);
        intent.putExtra("type", 2);
        rongExtension.startActivityForPluginResult(intent, REQUEST_ALIPAY_AUTH, this);
    }

    private void openSendRPActivity() {
        targetId = rongExtension.getTargetId();
        mConversationType = rongExtension.getConversationType();
        // Group chats pass type 2 and the member count, private chats pass type 1, and any other
        // conversation type only shows a toast.
        if (rongExtension.getConversationType() == Conversation.ConversationType.GROUP) {
            Intent intent = new Intent(rongExtension.getContext(), AlipaySendRedPacketActivity.class);
            intent.putExtra("type", 2);
            // The member count comes from UserManager's group info for this target.
            intent.putExtra("gruopnumber",UserManager.getInstance().getGroupInfo(rongExtension.getTargetId()).getMembercount());
            intent.putExtra("targetId", rongExtension.getTargetId());
            rongExtension.startActivityForPluginResult(intent, REQUEST_SEND_RED_PACKET, this);
        } else if (rongExtension.getConversationType() == Conversation.ConversationType.PRIVATE) {
            Intent intent = new Intent(rongExtension.getContext(), AlipaySendRedPacketActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("targetId", rongExtension.getTargetId());
            rongExtension.startActivityForPluginResult(intent, REQUEST_SEND_RED_PACKET, this);
        } else {
            ToastUitl.showLong("暂不支持该功能");
        }

    }
}
