/*
 * Receives content that another app sends as SXMediaMessage intent extras (text, image or web
 * page, types 4, 5 and 6) and forwards it as a RongIM chat message to one of the user's private or
 * group conversations. initData turns the extras into a ShareBean and asks the server for the
 * sender's app info through doHttp. It then connects to RongIM if needed and loads the
 * conversations; for web page shares, dohttp uploads a local thumbnail so the bean gets an icon
 * URL. Tapping a row opens the dialog built by showShareWindow, whose send button sends the
 * message and then, through sendMsg, any typed note. The dialog field is shared: it first holds
 * the image loading dialog, then the share dialog, and ShareHelper receives it to close.
 */
package com.garnonex.chat.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pelvirex.base.mvp.BaseView;
import com.pelvirex.base.utils.NullUtil;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.AutoViewHolder;
import com.youzan.titan.internal.ItemClickSupport;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.UploadFileRequestBody;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.api.lister.FileUploadObserver;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.login.ui.activity.LoginMovieActivity;
import com.garnonex.chat.chat.main.bean.AuthBean;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.utils.ClipboardUtil;
import com.garnonex.chat.chat.utils.Constant;
import com.garnonex.chat.chat.utils.DialogUtils;
import com.garnonex.chat.chat.utils.FileIOUtils;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.chat.widget.LinDivider;
import com.garnonex.chat.rong.extension.jrmf.CurrentUser;
import com.garnonex.chat.utils.FJsonUtils;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import zwl.chat.opensdk.msg.SXImageObject;
import zwl.chat.opensdk.msg.SXMediaMessage;
import zwl.chat.opensdk.msg.SXTextObject;
import zwl.chat.opensdk.msg.SXWebpageObject;

public class ShareSelectActivity extends CommonActivity {

    @BindView(R.id.live_sv)
    TitanRecyclerView mLiveRv;
    /**
     * Backing list handed to the adapter; filterData and getConversations replace its contents
     * through clearData and addDataEnd.
     */
    private List<Conversation> mList = new ArrayList<>();
    /**
     * Unfiltered copy of every loaded conversation, the source filterData searches, so clearing
     * the search restores the full list.
     */
    private List<Conversation> tempList = new ArrayList<>();
    @BindView(R.id.seach_et)
    EditText mSearchSv;
    private View mHeadView;
    private ClipboardUtil mClipboard;
    /**
     * Share kind read from "_mmessage_type": 4 text, 5 image, 6 web page; any other value leaves
     * mBean null.
     */
    private int type;
    private String pack;
    private String appid;
    private String filePath;
    private ShareBean mBean;
    /**
     * Reused for the loading dialog of an image share and later for the share confirm dialog, so
     * each dismiss acts on whichever was assigned last.
     */
    private Dialog dialog;
    private SXMediaMessage sxMsg;
    /**
     * Note typed in the share dialog; when it is non-empty it is sent as a second text message
     * after the shared content.
     */
    private String guestbook;
    /**
     * Kept as a field so the send callbacks can make the send button clickable again after it was
     * disabled during sending.
     */
    private TextView windowShareTv;


    /**
     * Starts the screen with no share extras, so type reads as 0, no case of the switch matches
     * and mBean stays null: the conversations show, but tapping one shares nothing.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ShareSelectActivity.class));
    }

    /**
     * Each row shows the conversation title and a round portrait; a missing portrait URL is passed
     * on as an empty string, not null.
     */
    private QuickAdapter<Conversation> mQuickAdapter = new QuickAdapter<Conversation>(R.layout.im_share_item, mList) {
        @Override
        public void bindView(AutoViewHolder holder, int position, Conversation item) {
            String url = "";
            if (NullUtil.isNotEmpty(item.getPortraitUrl())) {
                url = item.getPortraitUrl();
            }

            holder.getTextView(R.id.share_name).setText(item.getConversationTitle());
            ImageLoaderUtils.displayRound(ShareSelectActivity.this,holder.getImageView(R.id.share_icon), url);
        }
    };

    /**
     * Reference used inside anonymous listeners and callbacks, where this would mean the listener.
     */
    private Activity mActivity = this;

    @Override

    public void initData() {
        mClipboard = ClipboardUtil.getInstance();
        getToolbar().showback().setTitle("选择一个聊天");

        // A missing extra reads as 0, which matches no case of the switch below.
        type = getIntent().getIntExtra("_mmessage_type", 0);
        pack = getIntent().getStringExtra("_mmessage_appPackage");
        appid = getIntent().getStringExtra("_sxapi_sendmessagetosx_req_appid");

        // Without a logged-in user id nothing can be sent, so the login screen opens and this
        // screen finishes before any extra is parsed.
        if (NullUtil.isEmpty(UserManager.getInstance().getUser()) || NullUtil.isEmpty(UserManager.getInstance().getUser().getUserid())) {
            LoginMovieActivity.start(this);
            finish();
            return;
        }

        Bundle bundle = getIntent().getExtras();
        // sxMsg supplies the title, description and thumbnail bytes used by the cases below.
        sxMsg = SXMediaMessage.Builder.fromBundle(bundle);

        switch (type) {
            case 4:
                // 对应SXTextObject,文本
                SXTextObject textObject = new SXTextObject();
                textObject.unserialize(bundle);
                // A text share keeps the text as content and has no image or web URL; doHttp then
                // fills the app name and extra.
                mBean = new ShareBean(sxMsg.title, "", "", textObject.text, "", type, pack);
                doHttp();
                break;
            case 5:
                // 处理图片
                SXImageObject imageObject = new SXImageObject();
                imageObject.unserialize(bundle);
                try {
                    // A timestamped name such as 1700000000000.jpg under the local path keeps each
                    // saved image unique; if getLocalPath throws, filePath stays null.
                    filePath = Constant.getLocalPath() + "/" + System.currentTimeMillis() + ".jpg";
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dialog = DialogUtils.showProgress(false, "加载中……");
                // Waits two seconds before reading the clipboard; the share bean, and with it
                // doHttp, exists only after this callback runs.
                Observable.timer(2, TimeUnit.SECONDS)
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Long aLong) {
                                // getClipboard also reloads appid from the clipboard extras, so
                                // the doHttp call below sends the clipboard's appid when it has
                                // one.
                                if (NullUtil.isNull(getClipboard())) {
                                    showErrorToast("图片异常,请稍后再试...");
                                    return;
                                }

                                if (!FileIOUtils.writeFileFromBytesByStream(filePath, getClipboard())) {
                                    // A failed write empties filePath, so the bean holds an empty
                                    // image path.
                                    filePath = "";
                                }

                                mBean = new ShareBean(sxMsg.title, "", filePath, "", "", type, pack);
                                doHttp();
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {
                                // Only the completion after the single timer tick closes the
                                // loading dialog; the early return above still reaches it.
                                dialog.dismiss();
                            }
                        });

                break;
            case 6:
                // 对应 SXWebpageObject 图文
                SXWebpageObject object = new SXWebpageObject();
                object.unserialize(bundle);

                // A remote image URL is used as is; otherwise the thumbnail bytes from sxMsg are
                // written to a local file that dohttp later uploads.
                if (NullUtil.isNotEmpty(object.imgurl)) {
                    mBean = new ShareBean(sxMsg.title, "", object.imgurl, sxMsg.description, object.webpageUrl, type, pack);
                    // Setting the icon URL here lets dohttp, which finds no filePath in this
                    // branch, see an icon and keep the screen open.
                    mBean.setIconUrl(object.imgurl);
                } else {
                    try {
                        filePath = Constant.getLocalPath() + "/" + System.currentTimeMillis() + ".jpg";
                        if (!FileIOUtils.writeFileFromBytesByStream(filePath, sxMsg.thumbData)) {
                            filePath = "";
                        }
                        mBean = new ShareBean(sxMsg.title, "", filePath, sxMsg.description, object.webpageUrl, type, pack);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Runs for both branches, so the app info request follows either way the bean was
                // built.
                doHttp();
                break;
        }

        mSearchSv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs after each edit of the search text.
                filterData(s.toString());
            }
        });

        mHeadView = LayoutInflater.from(this).inflate(R.layout.im_item_share_list_header, null);
        // The header's button opens the friend picker with the same bean; without share content it
        // does nothing.
        mHeadView.findViewById(R.id.im_head_choose_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBean != null) ShareSelectFriendActivity.start(mActivity, mBean);
            }
        });
        // The header is set before the adapter is attached so it appears above the conversation
        // rows.
        mQuickAdapter.setHeaderView(mHeadView);

        mLiveRv.setAdapter(mQuickAdapter);
        mLiveRv.setLayoutManager(new LinearLayoutManager(this));
        mLiveRv.addItemDecoration(new LinDivider(this, Constant.LIN_DP, Constant.RECY_COLOR));
        mLiveRv.setItemAnimator(new DefaultItemAnimator());

        // Both the already-connected path and the reconnect path call dohttp for web page shares.
        if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            getConversations();
            if (type == 6) {
                dohttp();
            }
        } else {
            if (UserManager.getInstance().getUser() != null && NullUtil.isNotEmpty(UserManager.getInstance().getUser().getToken())) {
                // Reconnects with the stored token; only success loads conversations, and an error
                // sends the user back to the source app via ShareHelper.goIntent.
                RongIM.connect(UserManager.getInstance().getUser().getToken(), new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                    }

                    @Override
                    public void onSuccess(String s) {
                        getConversations();
                        if (type == 6) {
                            dohttp();
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        showErrorToast("获取会话失败,请稍后再试…");
                        ShareHelper.goIntent(mActivity, pack, null, true);
                    }
                });
            } else {
                // With no token the login screen opens, but this screen stays open.
                LoginMovieActivity.start(this);
            }
        }

        mLiveRv.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                // Sharing needs a token for the chat connection, so taps are refused with a toast
                // until one exists.
                if (UserManager.getInstance().getUser() == null || NullUtil.isEmpty(UserManager.getInstance().getUser().getToken())) {
                    showErrorToast("正在连接聊天服务器,请稍后再试…");
                    return;
                }

                // Opened by start() there is nothing to share, so a tap opens no window.
                if (mBean == null) {
                    return;
                }
                // The adapter resolves the clicked position to its conversation.
                Conversation item = mQuickAdapter.getItem(position);
                showShareWindow(item);
            }
        });
    }

    /**
     * 获取剪贴板中的图片数据
     */
    private byte[] getClipboard() {
        // Reads the intent stored in the clipboard; both it and its extras must be present, else
        // null is returned and the image share stops with a toast.
        if (NullUtil.isNotNull(mClipboard.getClipInent()) && NullUtil.isNotNull(mClipboard.getClipInent().getExtras())) {
            Bundle extras = mClipboard.getClipInent().getExtras();
            appid = extras.getString("_sxapi_sendmessagetosx_req_appid");
            return extras.getByteArray("_sximageobject_imagedata");
        }
        return null;
    }


    /**
     * 通过appid 获取appinfo
     */
    private void doHttp() {
        // Builds the appinfo request from the current appid and package; sign is computed last so
        // it covers the fields put before it.
        Map<String, Object> map = Api.createMap();
        map.put("action", "appinfo");
        map.put("appid", appid);
        map.put("bundleid", pack);
        map.put("sign", MapUtils.getSign(map));

        // The response goes into mBean as a JSON extra plus the app name, so the image and rich
        // messages carry it only once this reply has arrived.
        getRxManager().add(Api.getDefault().authApp(map).compose(RxHelper.handleResults()).subscribeWith(new BaseSubscriber<AuthBean>(false) {
            @Override
            protected void _onNext(AuthBean bean) {
                mBean.setExtra(FJsonUtils.obj2JsonString(bean));
                mBean.setAppname(bean.getAppname());
            }
        }));
    }


    /**
     * 根据约束过滤数据
     */
    private void filterData(String s) {
        // An empty query shows the whole tempList; otherwise titles are matched with
        // String.contains, which is case-sensitive, so "ab" matches "Cab" but not "AB".
        List<Conversation> temp = new ArrayList<>();
        if (TextUtils.isEmpty(s)) {
            temp = tempList;
        } else {
            for (Conversation person : tempList) {
                if (person.getConversationTitle().contains(s)) {
                    temp.add(person);
                }
            }
        }

        // Clearing and re-adding rebuilds the visible rows from the result list.
        mQuickAdapter.clearData();
        mQuickAdapter.addDataEnd(temp);
    }


    /**
     * 获取当前登陆用户的会话
     */
    private void getConversations() {
        // Only private and group conversations are requested; other conversation types never
        // appear in the list.
        Conversation.ConversationType[] conversationTypes = new Conversation.ConversationType[2];
        conversationTypes[0] = Conversation.ConversationType.PRIVATE;
        conversationTypes[1] = Conversation.ConversationType.GROUP;
        // The connection is checked again, so a call while disconnected loads nothing and leaves
        // the list as it was.
        if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                @Override
                public void onSuccess(List<Conversation> conversations) {
                    // A null or empty result leaves both lists unchanged and the screen empty.
                    if (conversations == null || conversations.size() == 0) {
                        return;
                    }

                    for (Conversation conversation : conversations) {
                        // When a title or portrait is missing, both are replaced with values
                        // looked up by target id: user data for private chats, group data for
                        // groups.
                        if (NullUtil.isEmpty(conversation.getConversationTitle()) || NullUtil.isEmpty(conversation.getPortraitUrl())) {
                            if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                                conversation.setConversationTitle(CurrentUser.getNameById(conversation.getTargetId()));
                                conversation.setPortraitUrl(CurrentUser.getUserIconById(conversation.getTargetId()));
                            } else if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
                                conversation.setConversationTitle(CurrentUser.getGroupNameById(conversation.getTargetId()));
                                conversation.setPortraitUrl(CurrentUser.getGroupIconById(conversation.getTargetId()));
                            }
                        }
                    }

                    // Kept as the search source before the adapter gets the same conversations.
                    tempList.addAll(conversations);

                    mQuickAdapter.clearData();
                    mQuickAdapter.addDataEnd(conversations);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            }, conversationTypes);
        }
    }


    /**
     * 提前上传到服务器
     */
    private void dohttp() {
        // Only a share that has a local file uploads; the server reply's data holds the icon URL
        // that replaces the local path in the bean.
        if (NullUtil.isNotEmpty(filePath)) {
            final File file = new File(filePath);
            if (!file.exists()) {
                // A missing file is recreated empty with its parent folder, so the upload still
                // sends a part, just with no bytes.
                file.getParentFile().mkdir();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Map<String, Object> map = Api.createMap();
            map.put("action", "upload");
            // The upload request is signed over action and whatever createMap already put in.
            map.put("sign", MapUtils.getSign(map));

            uplodaIcon(file, map, new FileUploadObserver<ResponseBody>(mActivity) {
                @Override
                public void onUpLoadSuccess(ResponseBody body) {
                    try {
                        // The body is parsed as SimpleRes, and its data as a map whose "url" entry
                        // becomes the bean's icon URL.
                        SimpleRes res = JSON.parseObject(body.string(), new TypeReference<SimpleRes>() {
                        });
                        Map<String, Object> map = FJsonUtils.json2Map(res.getData());
                        mBean.setIconUrl((String) map.get("url"));

                        // The local copy is deleted only after the URL is stored; a parse failure
                        // keeps the file.
                        FileIOUtils.deleteFile(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // With no local file and no icon URL, a non-text share is abandoned with a toast and
            // the screen closes.
            if (mBean.getStatus() != 4 && NullUtil.isEmpty(mBean.getIconUrl())) {
                showErrorToast("图片异常,请稍后再试...");
                finish();
            }
        }
    }


    /**
     * 显示分享的弹窗
     */
    private void showShareWindow(Conversation data) {
        String iconUrl = "";
        String name = "";
        // Builds a fresh dialog view for each tap, so every conversation gets its own note box and
        // send button.
        ViewGroup inflate = (ViewGroup) View.inflate(this, R.layout.window_share_info2, null);

        ImageView mHeadIv = inflate.findViewById(R.id.window_share_icon_iv);
        TextView mNameTv = inflate.findViewById(R.id.window_share_title_tv);
        ImageView mShareIv = inflate.findViewById(R.id.window_share_iv);
        TextView mShareContentIv = inflate.findViewById(R.id.window_share_content_iv);
        final AppCompatEditText mGuestBookEv = inflate.findViewById(R.id.window_share_et);
        TextView mCancleIv = inflate.findViewById(R.id.window_share_cancel_tv);
        windowShareTv = inflate.findViewById(R.id.window_share_tv);

        boolean isPrivate = data.getConversationType().equals(Conversation.ConversationType.PRIVATE);
        // For a private chat the friend's remark is shown when set, else the nickname, with the
        // friend's face as icon.
        if (isPrivate) {
            Friend friend = UserManager.getInstance().getFriend(data.getTargetId());
            iconUrl = friend.getFaceurl();
            name = NullUtil.isNotEmpty(friend.getRemark()) ? friend.getRemark() : friend.getNickname();
        } else if (data.getConversationType().equals(Conversation.ConversationType.GROUP)) {
            // A known group shows its name and member count, e.g. name "Team" with 12 members
            // gives "Team(12)"; an unknown group falls back to the conversation's title and
            // portrait.
            GroupBean group = UserManager.getInstance().getGroupInfo(data.getTargetId());
            if (NullUtil.isNull(group)) {
                iconUrl = data.getPortraitUrl();
                name = data.getConversationTitle();
            } else {
                iconUrl = group.getIcon();
                name = group.getName() + String.format("(%d)", group.getMembercount());
            }
        }

        mNameTv.setText(name);
        ImageLoaderUtils.displayRound(this,mHeadIv, iconUrl);
        // Image shares preview the image; text and web page shares show the bean's content text
        // instead.
        if (5 == type) {
            mShareIv.setVisibility(View.VISIBLE);
            mShareContentIv.setVisibility(View.GONE);
            ImageLoaderUtils.display(this,mShareIv, mBean.getImgUrl(this));
        } else {
            String content = mBean.getContent();
            mShareContentIv.setText(content);
            mShareIv.setVisibility(View.GONE);
            mShareContentIv.setVisibility(View.VISIBLE);
        }


        // Tapping either preview passes the bean to ShareHelper.ShareInfo.
        mShareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.ShareInfo(ShareSelectActivity.this, mBean);
            }
        });

        mShareContentIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.ShareInfo(ShareSelectActivity.this, mBean);

            }
        });

        mCancleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismiss(dialog);
            }
        });


        windowShareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guestbook = mGuestBookEv.getText().toString();
                // The button is disabled while a send is in progress; every send callback except
                // onAttached and onProgress enables it again.
                windowShareTv.setClickable(false);
                MessageContent message = null;
                // The message kind follows the bean's status, compared with the same 4, 5 and 6
                // used for type: plain text, an image using the bean's image URL for both
                // arguments, or rich content built from title, content, icon and web URL.
                switch (mBean.getStatus()) {
                    case 4:
                        message = TextMessage.obtain(mBean.getContent());
                        break;
                    case 5:
                        message = ImageMessage.obtain(mBean.getImgUrl(ShareSelectActivity.this), mBean.getImgUrl(ShareSelectActivity.this), false);
                        ImageMessage im = (ImageMessage) message;
                        im.setExtra(mBean.getExtra());
                        break;
                    case 6:
                        message = RichContentMessage.obtain(mBean.getTitle(), mBean.getContent(), mBean.getIconUrl(), mBean.getWebUrl());
                        RichContentMessage rc = (RichContentMessage) message;
                        rc.setExtra(mBean.getExtra());
                        break;
                }


                io.rong.imlib.model.Message newMessage = io.rong.imlib.model.Message.obtain(data.getTargetId(), data.getConversationType(), message);
                // Image messages need sendImageMessage, which takes its own callback type; all
                // other messages use sendMessage.
                if (message instanceof ImageMessage) {
                    RongIM.getInstance().sendImageMessage(newMessage, null, null, new RongIMClient.SendImageMessageCallback() {
                        @Override
                        public void onAttached(io.rong.imlib.model.Message message) {

                        }

                        @Override
                        public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                            windowShareTv.setClickable(true);
                            // On failure the user is returned to the app named by the bean's
                            // package, with the share dialog passed along.
                            ShareHelper.goIntent(mActivity, mBean.getPackagename(), dialog, true);
                        }

                        @Override
                        public void onSuccess(io.rong.imlib.model.Message message) {
                            windowShareTv.setClickable(true);
                            // After a successful image share the clipboard text is overwritten
                            // with an empty string.
                            mClipboard.copyText("text", "");
                            windowShareTv.setClickable(true);
                            // With a note, sendMsg sends it and shows the success window itself;
                            // without one the success window opens here.
                            if (NullUtil.isNotEmpty(guestbook)) {
                                TextMessage tm = TextMessage.obtain(guestbook);
                                Message msg = Message.obtain(data.getTargetId(), data.getConversationType(), tm);
                                sendMsg(msg);
                            } else {
                                ShareHelper.showSuccessWindow(mActivity, mBean, dialog);
                            }
                        }

                        @Override
                        public void onProgress(io.rong.imlib.model.Message message, int i) {

                        }
                    });
                } else {
                    RongIM.getInstance().sendMessage(newMessage, null, null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(io.rong.imlib.model.Message message) {

                        }

                        @Override
                        public void onSuccess(io.rong.imlib.model.Message message) {

                            windowShareTv.setClickable(true);
                            if (NullUtil.isNotEmpty(guestbook)) {
                                TextMessage tm = TextMessage.obtain(guestbook);
                                Message msg = Message.obtain(data.getTargetId(), data.getConversationType(), tm);
                                sendMsg(msg);
                            } else {
                                ShareHelper.showSuccessWindow(mActivity, mBean, dialog);
                            }
                        }

                        @Override
                        public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {

                            windowShareTv.setClickable(true);
                            // On failure the user is sent back to the source app, the same way a
                            // failed note send is handled in sendMsg.
                            ShareHelper.goIntent(mActivity, pack, dialog, true);
                        }
                    });
                }
            }
        });

        // Assigned last, so the cancel button and the send callbacks dismiss this dialog, not the
        // earlier loading dialog.
        dialog = DialogUtils.showCustomDialog(inflate);
    }


    /**
     * @param photo    上传的文件
     * @param params   参数集合
     * @param observer 回调
     */
    private void uplodaIcon(File photo, Map<String, Object> params, FileUploadObserver<ResponseBody> observer) {
        //创建 请求对象
        UploadFileRequestBody cusRequestBody = new UploadFileRequestBody(photo, observer);

        // The file goes up as the multipart form field "icon", named after the local file.
        MultipartBody.Part part = MultipartBody.Part.createFormData("icon", photo.getName(), cusRequestBody);

        // The request runs on the IO scheduler and is observed on the main thread, so
        // onUpLoadSuccess can update the bean and delete the file there; the subscription is added
        // to the RxManager.
        getRxManager().add(Api.getDefault().upload(params, part).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer));
    }


    /**
     * 发送留言
     */
    private void sendMsg(Message content) {
        // The success window is shown only when the note is delivered. A failed note send goes
        // back to the source app, as a failed share does.
        RongIM.getInstance().sendMessage(content, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(io.rong.imlib.model.Message message) {
            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                ShareHelper.showSuccessWindow(mActivity, mBean, dialog);
            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                ShareHelper.goIntent(mActivity, pack, dialog, true);
            }
        });
    }


    @Override
    public BaseView attachPresenterView() {
        return null;
    }

    @Override
    public int setLayoutId() {
        // The layout supplies the search box and list bound through the BindView fields.
        return R.layout.im_common_activity_search_list;
    }

    @Override
    public void getBundleExtras(Bundle extras) {
        super.getBundleExtras(extras);
    }
}
