/*
 * Runs the app's start-up in onCreate. After the base class, it builds the ObjectBox store and
 * initialises crash reporting, the dialog library and JrmfClient. It then initialises RongIM and,
 * right after init, registers its message classes, bubble templates, and the user, group and
 * group-member info providers. The static helpers work on the running app: getCurProcessName finds
 * the process by pid, CheckNum logs out and reconnects with the saved main account, and
 * showGroupInvite turns cached clipboard text into a group application.
 */
package com.garnonex.chat;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.pelvirex.base.app.BaseApp;
import com.pelvirex.base.utils.ACache;
import com.pelvirex.base.utils.NullUtil;
import com.pelvirex.base.utils.ToastUitl;
import com.velnetor.tools.JrmfClient;
import com.tencent.bugly.crashreport.CrashReport;
import com.garnonex.chat.api.Action;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.bean.MyObjectBox;
import com.garnonex.chat.chat.utils.IMGroupProvider;
import com.garnonex.chat.chat.utils.IMGroupUserProvider;
import com.garnonex.chat.chat.utils.IMUserProvider;
import com.garnonex.chat.chat.utils.DialogUtils;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.SPUtil;
import com.garnonex.chat.rong.extension.alipayredpacket.AlipayRedPacketOpenMessageProvider;
import com.garnonex.chat.rong.extension.alipayredpacket.AlipayRedPacketOpenedMessage;
import com.garnonex.chat.rong.extension.cloudwallet.RedPacketMessage;
import com.garnonex.chat.rong.extension.cloudwallet.RedPacketMessageProvider;
import com.garnonex.chat.rong.extension.cloudwallet.RedPacketOpenMessageProvider;
import com.garnonex.chat.rong.extension.cloudwallet.RedPacketOpenedMessage;
import com.garnonex.chat.rong.extension.jrmf.JrmfRedPacketMessage;
import com.garnonex.chat.rong.extension.jrmf.JrmfRedPacketMessageProvider;
import com.garnonex.chat.rong.extension.jrmf.JrmfRedPacketOpenMessageProvider;
import com.garnonex.chat.rong.extension.jrmf.JrmfRedPacketOpenedMessage;
import com.garnonex.chat.rong.extension.jrmf.JrmfTransferAccountMessageProvider;
import com.garnonex.chat.rong.extension.jrmf.JrmfTransferAccountsMessage;
import com.garnonex.chat.rong.extension.wepay.WePayRedPacketMessage;
import com.garnonex.chat.rong.extension.wepay.WePayRedPacketMessageProvider;
import com.garnonex.chat.rong.extension.wepay.WePayRedPacketOpenMessageProvider;
import com.garnonex.chat.rong.extension.wepay.WePayRedPacketOpenedMessage;
import com.garnonex.chat.rong.message.ContactNotificationMessageProvider;
import com.garnonex.chat.rong.message.JrmfContentMessage;
import com.garnonex.chat.rong.message.JrmfContentMessageItemPorvider;
import com.garnonex.chat.rong.message.MyGroupNotificationMessageItemProvider;
import com.garnonex.chat.rong.message.MyImageMessageItemProvider;
import com.garnonex.chat.rong.message.MyRichContentMessageItemProvider;
import com.garnonex.chat.rong.message.SxCloudContentMessage;
import com.garnonex.chat.rong.message.SxCloudMessageItemPorvider;
import com.garnonex.chat.rong.message.SxPokeMessage;
import com.garnonex.chat.rong.message.SxPokeMessageItemPorvider;
import com.garnonex.chat.rong.message.SxSystemMessage;
import com.garnonex.chat.rong.message.SxSystemMessageItemPorvider;
import com.garnonex.chat.utils.LiveDataBus;
import com.garnonex.chat.utils.MapUtils;

import java.util.Map;

import io.objectbox.BoxStore;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 真正的Application (SophixStubApplication hands on to it): the ObjectBox store, crash reporting,
 * the red-packet SDK and the chat client with the app's message types, bubbles and info providers.
 */
public class App extends BaseApp {
    /**
     * Set once in onCreate and handed out by getBoxStore; it is null before onCreate has run.
     */
    private static BoxStore boxStore;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built with the Application as its context, so the store lives as long as the process.
        boxStore = MyObjectBox.builder().androidContext(this).build();
        // BuildConfig.DEBUG turns on the crash reporter's debug mode in debug builds only.
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", BuildConfig.DEBUG);
        StyledDialog.init(this);
        JrmfClient.init(this);
        // init must come before registerMessages and the providers, which all act on the
        // initialised client.
        RongIM.init(this, BuildConfig.RONG_CLOUD_APP_KEY);
        registerMessages();
        // true asks RongIM to cache the info this provider returns; the two providers below are
        // set the same way.
        RongIM.setUserInfoProvider(new IMUserProvider(), true);
        RongIM.setGroupInfoProvider(new IMGroupProvider(), true);
        RongIM.setGroupUserInfoProvider(new IMGroupUserProvider(), true);
        // Creates AppContext's instance at start-up, so it exists before any screen asks for it.
        AppContext.getInstance();
    }

    /**
     * Registers twelve message classes, so received messages of these types are parsed into them,
     * and then sixteen bubble templates; the first four templates are for types with no class
     * registered here.
     */
    private void registerMessages() {
        RongIM.registerMessageType(SxPokeMessage.class);
        RongIM.registerMessageType(SxSystemMessage.class);
        RongIM.registerMessageType(SxCloudContentMessage.class);
        RongIM.registerMessageType(JrmfContentMessage.class);
        RongIM.registerMessageType(JrmfRedPacketMessage.class);
        RongIM.registerMessageType(JrmfRedPacketOpenedMessage.class);
        RongIM.registerMessageType(JrmfTransferAccountsMessage.class);
        RongIM.registerMessageType(RedPacketMessage.class);
        RongIM.registerMessageType(RedPacketOpenedMessage.class);
        RongIM.registerMessageType(WePayRedPacketMessage.class);
        RongIM.registerMessageType(WePayRedPacketOpenedMessage.class);
        RongIM.registerMessageType(AlipayRedPacketOpenedMessage.class);
        RongIM.registerMessageTemplate(new MyImageMessageItemProvider());
        RongIM.registerMessageTemplate(new MyRichContentMessageItemProvider());
        RongIM.registerMessageTemplate(new MyGroupNotificationMessageItemProvider());
        RongIM.registerMessageTemplate(new ContactNotificationMessageProvider());
        RongIM.registerMessageTemplate(new SxPokeMessageItemPorvider());
        RongIM.registerMessageTemplate(new SxSystemMessageItemPorvider());
        RongIM.registerMessageTemplate(new SxCloudMessageItemPorvider());
        RongIM.registerMessageTemplate(new JrmfContentMessageItemPorvider());
        RongIM.registerMessageTemplate(new JrmfRedPacketMessageProvider());
        RongIM.registerMessageTemplate(new JrmfRedPacketOpenMessageProvider());
        RongIM.registerMessageTemplate(new JrmfTransferAccountMessageProvider());
        RongIM.registerMessageTemplate(new RedPacketMessageProvider());
        RongIM.registerMessageTemplate(new RedPacketOpenMessageProvider());
        RongIM.registerMessageTemplate(new WePayRedPacketMessageProvider());
        RongIM.registerMessageTemplate(new WePayRedPacketOpenMessageProvider());
        RongIM.registerMessageTemplate(new AlipayRedPacketOpenMessageProvider());
    }

    public static BoxStore getBoxStore() {
        return boxStore;
    }

    /**
     * 当前进程名, or the package's process name when the system lists no process for this pid
     */
    public static String getCurProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses is called twice, once for the null check and once for the loop; a
        // null manager or list goes straight to the fallback.
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) return info.processName;
            }
        }
        return context.getApplicationInfo().processName;
    }

    /**
     * 退出隐私空间: reconnects with the main account that PrivacyCreateActivity kept in SPUtil and
     * makes it the current user again.
     */
    public static void CheckNum(RongIMClient.ConnectCallback callback) {
        // Its token drives the reconnect, and this same object is updated and cached on success.
        final RegisterBean main = SPUtil.getUser();
        AppContext.getInstance().isReconnection(false);
        // Logging out first ends the current connection before connect opens one with the main
        // token.
        RongIM.getInstance().logout();
        // Each outcome reaches the caller's callback; only onSuccess does extra work first.
        RongIM.connect(main.getToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                callback.onTokenIncorrect();
            }

            @Override
            public void onSuccess(String s) {
                // The privacy flag is cleared and the account is cached as current only after the
                // connect succeeds, so a failed reconnect leaves the cache as it was.
                main.setPrivacy(false);
                UserCache.saveCache(main);
                // Observers of RESET_RECEIVE_LISTER are notified with true before the caller's
                // onSuccess runs.
                LiveDataBus.get().with(AppContext.RESET_RECEIVE_LISTER).postValue(true);
                callback.onSuccess(s);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    /**
     * 群口令: ClipboardService caches copied text under "ClipBoard"; this offers to apply for the
     * group with that password, and the group's managers then see the application.
     */
    public static void showGroupInvite() {
        // When NullUtil.isEmpty finds nothing usable cached, no dialog appears.
        final String pwd = ACache.get(getAppContext()).getAsString("ClipBoard");
        if (NullUtil.isEmpty(pwd)) return;
        // The first button's callback does nothing; the second sends the application with the
        // cached password.
        DialogUtils.show("群口令", "申请加入口令为“" + pwd + "”的群聊？", new MyDialogListener() {
            @Override
            public void onFirst() {
            }

            @Override
            public void onSecond() {
                Map<String, Object> map = Api.createMap();
                map.put("action", Action.APPLY);
                map.put("grouppwd", pwd);
                // sign is put last because MapUtils.getSign sees only the entries already in the
                // map.
                map.put("sign", MapUtils.getSign(map));
                // The request is not tied to any page, since the subscription is kept nowhere.
                Api.getDefault().groupManagement(map)
                        .compose(RxHelper.applySchedulers())
                        .subscribe(new BaseSubscriber<SimpleRes>() {
                            @Override
                            protected void _onNext(SimpleRes res) {
                                // The server's message is shown for every reply that reaches
                                // _onNext, whatever its code.
                                ToastUitl.showShort(res.getMessage());
                            }
                        });
            }
        });
    }
}
