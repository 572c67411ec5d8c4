/*
 * Keeps one AppContext per process that ties the RongIM client to the app. The first getInstance()
 * call registers this object as the conversation-list, connection-status, location, group-member
 * and mention listener, swaps the default extension module and installs the incoming-message
 * listener. Incoming command, red-packet, transfer, group-ban, poke and topic messages become
 * updates to UserCache or UserManager and posts on LiveDataBus channels that screens observe. When
 * the connection drops and isReconnection is still true, reTryToken connects again, either with
 * the cached token or with one it first fetches from the server and stores. Being kicked by
 * another client turns reconnection off, logs out, clears user data and starts LoginMovieActivity.
 */
package com.garnonex.chat;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.pelvirex.base.utils.NullUtil;
import com.pelvirex.base.utils.TimeUtil;
import com.pelvirex.base.utils.ToastUitl;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.chat.contact.ui.activity.AFriendsActivity;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.login.ui.activity.LoginMovieActivity;
import com.garnonex.chat.chat.main.bean.BanBean;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.chat.main.ui.activity.PokeActivity;
import com.garnonex.chat.chat.utils.IMUserProvider;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.rong.extension.SealExtensionModule;
import com.garnonex.chat.rong.extension.alipayredpacket.AlipayRedPacketOpenedMessage;
import com.garnonex.chat.rong.extension.cloudwallet.RedPacketOpenedMessage;
import com.garnonex.chat.rong.extension.jrmf.JrmfRedPacketOpenedMessage;
import com.garnonex.chat.rong.extension.jrmf.JrmfTransferAccountsMessage;
import com.garnonex.chat.rong.extension.wepay.WePayRedPacketOpenedMessage;
import com.garnonex.chat.rong.message.SxPokeMessage;
import com.garnonex.chat.server.utils.RongGenerate;
import com.garnonex.chat.share.ShareConfig;
import com.garnonex.chat.share.ShareManager;
import com.garnonex.chat.utils.FJsonUtils;
import com.garnonex.chat.utils.LiveDataBus;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.mention.IMentionedInputListener;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.GroupNotificationMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Every interface is implemented by this single instance, so the RongIM callbacks and the
 * reconnect flag share state; the private constructor means the object is only ever obtained
 * through getInstance().
 */
public class AppContext implements RongIM.ConversationListBehaviorListener, RongIMClient.ConnectionStatusListener, RongIM.LocationProvider, RongIM.IGroupMembersProvider, IMentionedInputListener {
    /**
     * LiveDataBus key: posting any Boolean on it makes the observer registered in initListener
     * call initReceiveMsg again, which sets the receive listener once more.
     */
    public static final String RESET_RECEIVE_LISTER = "RES_LISTER";
    /**
     * Gate for automatic reconnects in onChanged: it starts true, is set false on
     * KICKED_OFFLINE_BY_OTHER_CLIENT and can be changed through isReconnection(boolean).
     */
    private boolean isReconnection = true;

    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to an
     * instance whose construction another thread has not finished.
     */
    private static volatile AppContext ourInstance;

    /**
     * Application context from App, used to start activities from callbacks that have no activity
     * of their own.
     */
    private final Context context;

    /**
     * Stored and returned exactly as given by the setter and getter below; nothing else in this
     * class reads or writes it.
     */
    private RongIM.LocationProvider.LocationCallback mLastLocationCallback;

    /**
     * Runs only from getInstance, so the listener registration in initListener happens once for
     * the singleton.
     */
    private AppContext() {
        this.context = App.getAppContext();
        initListener();
    }

    /**
     * Registers this instance for each RongIM listener role, sets the read-receipt types, turns on
     * the new-message and unread icons, configures ShareManager and installs the global RxJava
     * error handler.
     */
    private void initListener() {
        setInputProvider();
        RongIM.setConversationListBehaviorListener(this);
        RongIM.setConnectionStatusListener(this);
        initReceiveMsg();
        RongMentionManager.getInstance().setMentionedInputListener(this);
        RongIM.setLocationProvider(this);
        RongIM.getInstance().setGroupMembersProvider(this);
        setReadReceiptConversationType();
        RongIM.getInstance().enableNewComingMessageIcon(true);
        RongIM.getInstance().enableUnreadMessageIcon(true);

        ShareManager.init(ShareConfig.instance()
                .qqId("YOUR_QQ_APP_ID")
                .wxId("YOUR_WX_APP_ID")
                .weiboId("YOUR_WEIBO_APP_ID"));
        setRxJavaErrorHandler();
        // observeForever is used because this singleton has no LifecycleOwner; the observer is
        // never removed, and each post, true or false, re-runs initReceiveMsg.
        LiveDataBus.get().with(RESET_RECEIVE_LISTER, Boolean.class).observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                initReceiveMsg();
            }
        });
    }

    /**
     * Finds the first DefaultExtensionModule among the registered modules and, only when one is
     * found, unregisters it and registers a SealExtensionModule in its place. A null list, or one
     * without a DefaultExtensionModule, leaves registration as it is.
     */
    public void setInputProvider() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new SealExtensionModule());
            }
        }
    }

    /**
     * Sets one listener for all incoming messages. Content is tested in a fixed instanceof order
     * and the object name "SX:TopicNtf" is checked last, so each message takes at most one branch;
     * the lambda returns false on every path.
     */
    private void initReceiveMsg() {
        RongIM.setOnReceiveMessageListener((message, i) -> {
            MessageContent content = message.getContent();
            if (content instanceof CommandMessage) {
                CommandMessage command = (CommandMessage) content;
                // Command data is JSON carrying sourceUserId and targetUserId; both are read
                // before the switch, although only some commands use them.
                Map<String, Object> map = FJsonUtils.json2Map(command.getData());
                String userId = (String) map.get("sourceUserId");
                String targeId = (String) map.get("targetUserId");
                // Commands with any other name match no case and cause no action.
                switch (command.getName()) {
                    case "removefriend":
                        LiveDataBus.get().with("hidetitle").postValue(userId);
                        break;
                    case "agreefriend":
                        // Contacts are resynced first; then the source id goes to refreshcontact,
                        // and both ids are posted one after the other on showtitle.
                        IMUserProvider.syncAllContacts();
                        LiveDataBus.get().with("refreshcontact").postValue(userId);
                        LiveDataBus.get().with("showtitle").postValue(userId);
                        LiveDataBus.get().with("showtitle").postValue(targeId);
                        break;
                    case "addfriend":
                        // The cached hasInfo flag is written only when it is not already set,
                        // which saves a cache write; the refreshPoint post happens on every
                        // addfriend.
                        RegisterBean reg = UserCache.getUser();
                        if (!reg.isHasInfo()) {
                            reg.setHasInfo(true);
                            UserCache.saveCache(reg);
                        }
                        LiveDataBus.get().with("refreshPoint").postValue(userId);
                        break;
                    case "addgroup":
                        RegisterBean reg1 = UserCache.getUser();
                        if (!reg1.isHasGroup()) {
                            reg1.setHasGroup(true);
                            UserCache.saveCache(reg1);
                        }
                        LiveDataBus.get().with("refreshGroupPoint").postValue("");
                        break;
                    case "RPBan":
                        // The conversation's target id is used as the group id: RPBan sets the
                        // stored group's rpban to 1 and posts that id on hiderp, and RPBanOff
                        // below sets 0 and posts it on showrp.
                        GroupBean groupBean = UserManager.getInstance().getGroupInfo(message.getTargetId());
                        groupBean.setRpban(1);
                        UserManager.getInstance().saveGroup(groupBean);
                        LiveDataBus.get().with("hiderp").postValue(message.getTargetId());
                        break;
                    case "RPBanOff":
                        GroupBean groupBean1 = UserManager.getInstance().getGroupInfo(message.getTargetId());
                        groupBean1.setRpban(0);
                        UserManager.getInstance().saveGroup(groupBean1);
                        LiveDataBus.get().with("showrp").postValue(message.getTargetId());
                        break;
                }
            } else if (content instanceof JrmfRedPacketOpenedMessage) {
                JrmfRedPacketOpenedMessage jrmfRedPacketOpenedMessage = (JrmfRedPacketOpenedMessage) content;
                // The packet id is recorded through saveRedPacket only when extra is non-null and
                // exactly "empty"; the next two opened-packet branches use the same test, while
                // the WePay branch accepts any extra that contains "isEmpty".
                if (NullUtil.isNotNull(jrmfRedPacketOpenedMessage.getExtra()) && jrmfRedPacketOpenedMessage.getExtra().equals("empty")) {
                    UserManager.getInstance().saveRedPacket(jrmfRedPacketOpenedMessage.getPacketId());
                }
            } else if (content instanceof JrmfTransferAccountsMessage) {
                JrmfTransferAccountsMessage jrmfTransferAccountsMessage = (JrmfTransferAccountsMessage) content;
                // Transfer status "1" or "2" records the transfer order through saveTransfer; any
                // other status is ignored.
                if (jrmfTransferAccountsMessage.getTransferStatus().equals("1") || jrmfTransferAccountsMessage.getTransferStatus().equals("2")) {
                    UserManager.getInstance().saveTransfer(jrmfTransferAccountsMessage.getTransferOrder());
                }
            } else if (content instanceof AlipayRedPacketOpenedMessage) {
                AlipayRedPacketOpenedMessage alipay = (AlipayRedPacketOpenedMessage) content;
                if (NullUtil.isNotNull(alipay.getExtra()) && alipay.getExtra().equals("empty")) {
                    UserManager.getInstance().saveRedPacket(alipay.getPacketId());
                }
            } else if (content instanceof RedPacketOpenedMessage) {
                RedPacketOpenedMessage alipay = (RedPacketOpenedMessage) content;
                if (NullUtil.isNotNull(alipay.getExtra()) && alipay.getExtra().equals("empty")) {
                    UserManager.getInstance().saveRedPacket(alipay.getPacketId());
                }
            } else if (content instanceof WePayRedPacketOpenedMessage) {
                WePayRedPacketOpenedMessage alipay = (WePayRedPacketOpenedMessage) content;
                if (NullUtil.isNotNull(alipay.getExtra()) && alipay.getExtra().contains("isEmpty")) {
                    UserManager.getInstance().saveRedPacket(alipay.getPacketId());
                }
            } else if (content instanceof GroupNotificationMessage) {
                GroupNotificationMessage groupNotificationMessage = (GroupNotificationMessage) content;
                // BanOff: an empty targetUserIds list posts one group-wide BanBean (time 0, flag
                // true) on unslience. Otherwise a BanBean with flag false is posted only when the
                // current user's id is in the list, once for each matching entry.
                if (groupNotificationMessage.getOperation().equals("BanOff")) {
                    Map<String, Object> map = FJsonUtils.json2Map(groupNotificationMessage.getData());
                    List<String> slienceGroupMember = new ArrayList<>();
                    slienceGroupMember.addAll((List<String>) map.get("targetUserIds"));
                    if (slienceGroupMember.size() == 0) {
                        BanBean banBean = new BanBean(message.getTargetId(), 0, true);
                        LiveDataBus.get().with("unslience").postValue(banBean);
                    } else {
                        for (String userId : slienceGroupMember) {
                            if (userId.equals(UserManager.getInstance().getUser().getUserid())) {
                                BanBean banBean = new BanBean(message.getTargetId(), 0, false);
                                LiveDataBus.get().with("unslience").postValue(banBean);
                            }
                        }
                    }
                } else if (groupNotificationMessage.getOperation().equals("Ban")) {
                    Map<String, Object> map = FJsonUtils.json2Map(groupNotificationMessage.getData());
                    List<String> slienceGroupMember = new ArrayList<>();
                    slienceGroupMember.addAll((List<String>) map.get("targetUserIds"));
                    // bantime is read as an int, or 0 when absent, and is passed only in the
                    // per-user case; a group-wide Ban always posts time 0 with flag true. Example:
                    // targetUserIds holding the current user's id and bantime 600 post
                    // BanBean(groupId, 600, false) on inslience.
                    int second = map.get("bantime") == null ? 0 : (int) map.get("bantime");
                    if (slienceGroupMember.size() == 0) {
                        BanBean banBean = new BanBean(message.getTargetId(), 0, true);
                        LiveDataBus.get().with("inslience").postValue(banBean);
                    } else {
                        for (String userId : slienceGroupMember) {
                            if (userId.equals(UserManager.getInstance().getUser().getUserid())) {
                                BanBean banBean = new BanBean(message.getTargetId(), second, false);
                                LiveDataBus.get().with("inslience").postValue(banBean);
                            }
                        }
                    }
                }
            } else if (content instanceof SxPokeMessage) {
                SxPokeMessage pokeMessage = (SxPokeMessage) content;
                // calLastedTime measures how long ago the poke was sent; only a result below 60
                // starts PokeActivity with the sender's id, portrait, text and name, so older
                // pokes are dropped.
                long last = TimeUtil.calLastedTime(new Date(message.getSentTime()));
                if (last < 60) {
                    PokeActivity.start(context, pokeMessage.getUserId(), pokeMessage.getPortraitUri(), pokeMessage.getContent(), pokeMessage.getName());
                }
            } else if (message.getObjectName().equals("SX:TopicNtf")) {
                RegisterBean reg2 = UserCache.getUser();
                if (!reg2.isHasTopic()) {
                    reg2.setHasTopic(true);
                    UserCache.saveCache(reg2);
                }
                LiveDataBus.get().with("refreshTopicPoint").postValue("");
            }
            return false;
        });
    }

    /**
     * Read receipts are enabled for private, system and group conversations only.
     */
    private void setReadReceiptConversationType() {
        Conversation.ConversationType[] conversationType = {
                Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.SYSTEM,
                Conversation.ConversationType.GROUP
        };
        RongIM.getInstance().setReadReceiptConversationTypeList(conversationType);
    }

    private void setRxJavaErrorHandler() {
        // Sends every error that RxJava cannot deliver to BuglyLog, rather than to RxJava's
        // default path, which passes it to the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(throwable -> {
            BuglyLog.e("ChatApp", "RxError", throwable);
        });
    }

    /**
     * Returns true, consuming the click, for conversations whose latest content is a
     * ContactNotificationMessage; every other conversation returns false and is left to RongIM's
     * default handling.
     */
    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        MessageContent messageContent = uiConversation.getMessageContent();
        if (messageContent instanceof ContactNotificationMessage) {
            ContactNotificationMessage contactNotificationMessage = (ContactNotificationMessage) messageContent;
            return true;
        }
        return false;
    }

    /**
     * This and the two portrait callbacks below return false, leaving long clicks and portrait
     * clicks to RongIM.
     */
    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    /**
     * Every status is first posted on the "state" channel. DISCONNECTED then calls reTryToken only
     * while isReconnection is true. KICKED_OFFLINE_BY_OTHER_CLIENT turns reconnection off before
     * logging out, so no later DISCONNECTED status reconnects.
     */
    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        LiveDataBus.get().with("state").postValue(connectionStatus);
        switch (connectionStatus) {
            case DISCONNECTED:
                if (isReconnection) {
                    reTryToken();
                }
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                AppContext.getInstance().isReconnection(false);
                RongIM.getInstance().logout();
                // Both the UserCache and the UserManager copies of the user are cleared, so a
                // later reTryToken finds no user data and goes to the login path.
                UserCache.clearCacheData();
                UserManager.getInstance().clearUserData();
                LoginMovieActivity.start(context, true);
                break;
            default:
                break;
        }
    }

    /**
     * Double-checked locking: the unlocked check skips synchronization once the instance exists,
     * and the locked check stops two threads that both saw null from constructing it, and
     * registering the listeners, twice.
     */
    public static AppContext getInstance() {
        if (ourInstance == null) {
            synchronized (AppContext.class) {
                if (ourInstance == null) {
                    ourInstance = new AppContext();
                }
            }
        }
        return ourInstance;
    }

    public void reTryToken() {
        reTryToken(null);
    }

    /**
     * Needs a cached user with userid and sessionid; if any of them is empty, it reports a caught
     * exception, shows a toast and starts LoginMovieActivity without connecting. With a cached
     * token it connects at once; otherwise it first requests one. lister may be null and is called
     * only after a successful connect.
     */
    public void reTryToken(retryLister lister) {
        RegisterBean userEntity = UserCache.getUser();
        if (NullUtil.isEmpty(userEntity) || NullUtil.isEmpty(userEntity.getUserid()) || NullUtil.isEmpty(userEntity.getSessionid())) {
            CrashReport.postCatchedException(new Throwable("reTryToken:------------ data is null"));
            ToastUitl.showLong("由于您长时间没有操作,请您重新登录!");
            LoginMovieActivity.start(App.getAppContext());
            return;
        }
        if (NullUtil.isNotEmpty(userEntity.getToken())) {
            connect(userEntity.getToken(), lister);
        } else {
            Map params = new HashMap<>();
            params.put("action", "token");
            params.put("appver", BuildConfig.VERSION_NAME);
            params.put("sysver", "android," + Build.VERSION.RELEASE);
            params.put("userid", userEntity.getUserid());
            params.put("sessionid", userEntity.getSessionid());
            // sign is computed from the map as it has been filled so far, so it is put last.
            params.put("sign", MapUtils.getSign(params));
            Api.getDefault().register(params)
                    .compose(RxHelper.handleResults())
                    .subscribe(new BaseSubscriber<RegisterBean>(false) {
                        @Override
                        protected void _onNext(RegisterBean data) {
                            // The new token is written onto a fresh read of the cached user, not
                            // onto the response bean, and saved through UserManager before
                            // connecting.
                            RegisterBean respBean = UserCache.getUser();
                            respBean.setToken(data.getToken());
                            UserManager.getInstance().saveUser(respBean);
                            AppContext.this.connect(data.getToken(), lister);
                        }
                    });
        }
    }

    /**
     * Connects only in the app's main process, found by comparing the package name with the
     * current process name; in any other process it does nothing and lister is never called. Token
     * and connect errors only show a toast.
     */
    private void connect(String token, retryLister lister) {
        if (App.getAppContext().getApplicationInfo().packageName.equals(App.getCurProcessName(App.getAppContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    ToastUitl.showShort("聊天服务器异常，正在重连");
                }

                @Override
                public void onSuccess(String s) {
                    if (lister != null) {
                        lister.OnRetry();
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ToastUitl.showShort("聊天服务器异常" + errorCode);
                }
            });
        }
    }

    @Override
    public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {
    }

    public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
        return mLastLocationCallback;
    }

    public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback mLastLocationCallback) {
        this.mLastLocationCallback = mLastLocationCallback;
    }

    /**
     * Callback that reTryToken passes through to connect, run from the RongIM connect success
     * callback.
     */
    public interface retryLister {
        void OnRetry();
    }

    /**
     * Works as a setter despite its name: false stops onChanged from calling reTryToken on
     * DISCONNECTED.
     */
    public void isReconnection(boolean isReconnection) {
        this.isReconnection = isReconnection;
    }

    /**
     * Loads the group's users through UserManager and maps each non-null one to a UserInfo, using
     * the remark as the display name when it is non-empty and the nickname otherwise. An empty
     * list gives an empty result, and an error gives null to the callback.
     */
    @Override
    public void getGroupMembers(String groupId, RongIM.IGroupMemberCallback iGroupMemberCallback) {
        UserManager.getInstance()
                .getRxGroupUsers(groupId)
                .subscribe(new io.reactivex.Observer<List<GroupUser>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<GroupUser> groupUsers) {
                        List<UserInfo> userInfoList = new ArrayList<>();
                        if (groupUsers.size() > 0) {
                            for (GroupUser group : groupUsers) {
                                if (group != null) {
                                    String name;
                                    if (NullUtil.isNotEmpty(group.getRemark())) {
                                        name = group.getRemark();
                                    } else {
                                        name = group.getNickname();
                                    }
                                    UserInfo userInfo = new UserInfo(group.getUserId(), name, Uri.parse(group.getFaceurl()));
                                    userInfoList.add(userInfo);
                                }
                            }
                        }
                        iGroupMemberCallback.onGetGroupMembersResult(userInfoList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        iGroupMemberCallback.onGetGroupMembersResult(null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Returns the portrait URI string when it is set and non-empty. Otherwise it returns an avatar
     * from RongGenerate when the name is non-null, and null if not. Example: a user with a name
     * but an empty portrait gets the generated avatar, and a null user gets null.
     */
    public String getPortraitUri(UserInfo userInfo) {
        if (userInfo != null) {
            if (userInfo.getPortraitUri() != null) {
                if (TextUtils.isEmpty(userInfo.getPortraitUri().toString())) {
                    if (userInfo.getName() != null) {
                        return RongGenerate.generateDefaultAvatar(userInfo);
                    } else {
                        return null;
                    }
                } else {
                    return userInfo.getPortraitUri().toString();
                }
            } else {
                if (userInfo.getName() != null) {
                    return RongGenerate.generateDefaultAvatar(userInfo);
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Builds a UserInfo from the friend, preferring a non-empty remark over the nickname, then
     * applies the same rules as the UserInfo overload; userInfo must not be null, because
     * getRemark is called on it directly.
     */
    public String getPortraitUri(Friend userInfo) {
        String name;
        if (NullUtil.isNotEmpty(userInfo.getRemark())) {
            name = userInfo.getRemark();
        } else {
            name = userInfo.getNickname();
        }
        UserInfo info = new UserInfo(userInfo.getUserId(), name, Uri.parse(userInfo.getFaceurl()));
        if (info != null) {
            if (info.getPortraitUri() != null) {
                if (TextUtils.isEmpty(info.getPortraitUri().toString())) {
                    if (info.getName() != null) {
                        return RongGenerate.generateDefaultAvatar(info);
                    } else {
                        return null;
                    }
                } else {
                    return info.getPortraitUri().toString();
                }
            } else {
                if (info.getName() != null) {
                    return RongGenerate.generateDefaultAvatar(info);
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Starts AFriendsActivity with the conversation string s when a mention is typed, and returns
     * true to mark the input as handled.
     */
    @Override
    public boolean onMentionedInput(Conversation.ConversationType conversationType, String s) {
        AFriendsActivity.start(context, s);
        return true;
    }
}
