/*
 * Runs the share and relay confirmation dialogs of the chat app on top of the RongIM SDK.
 * showShareWindow previews a ShareBean and sends it as a text, image or rich-content message
 * according to its status code (4, 5 or 6). It then sends any typed note as a follow-up text
 * through sendMsg and ends in showSuccessWindow, which offers to return to the calling app through
 * goIntent. showRelayWindow forwards an existing message's content instead and, on success, closes
 * the selection and relay screens. The three window methods all store their dialog in the static
 * dialog1, so later dismissals act on whichever of them was shown last.
 */
package com.garnonex.chat.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.AppCompatEditText;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvirex.base.app.AppManager;
import com.pelvirex.base.mvp.BaseActivity;
import com.pelvirex.base.mvp.BasicActivity;
import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.main.ui.activity.RelayActivity;
import com.garnonex.chat.chat.main.ui.activity.WebDetailActivity;
import com.garnonex.chat.chat.utils.DialogUtils;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.chat.widget.BigImageActivity;
import com.garnonex.chat.chat.widget.BigImagePagerActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;

public class ShareHelper {

    /**
     * Holds the dialog most recently shown by showShareWindow, showRelayWindow or
     * showSuccessWindow. Callbacks read it when they fire, not when they are created, so a dismiss
     * acts on the current dialog. A successful relay sets it to null.
     */
    private static Dialog dialog1;


    /**
     * Shows the share dialog. iconurl and title describe the target chat, targetid and
     * conversationtype address the outgoing messages, and mBean supplies the content and the
     * calling app's package and name. The listeners are wired before the dialog is shown and
     * stored in dialog1.
     */
    public static void showShareWindow(String iconurl, String title, String targetid, Conversation.ConversationType conversationtype, BaseActivity context, ShareBean mBean) {
        final ViewGroup rootView = (ViewGroup) View.inflate(context, R.layout.window_share_info2, null);
        ImageView windoIconIv = rootView.findViewById(R.id.window_share_icon_iv);
        TextView windowTitleTv = rootView.findViewById(R.id.window_share_title_tv);
        ImageView windowShareIv = rootView.findViewById(R.id.window_share_iv);
        TextView windoContentIv = rootView.findViewById(R.id.window_share_content_iv);
        final AppCompatEditText windowShareEt = rootView.findViewById(R.id.window_share_et);
        TextView windowShareCancelTv = rootView.findViewById(R.id.window_share_cancel_tv);
        TextView windowShareTv = rootView.findViewById(R.id.window_share_tv);

        windowTitleTv.setText(title);
        ImageLoaderUtils.displayRound(context, windoIconIv, iconurl);
        windoContentIv.setText(mBean.getContent());


        // Status 5 is an image share, so only the image preview is shown. Every other status,
        // including ones the send switch does not handle, shows the text content instead.
        if (5 == mBean.getStatus()) {
            windowShareIv.setVisibility(View.VISIBLE);
            windoContentIv.setVisibility(View.GONE);
            ImageLoaderUtils.display(context, windowShareIv, mBean.getImgUrl(context));
        } else {
            windowShareIv.setVisibility(View.GONE);
            windoContentIv.setVisibility(View.VISIBLE);

        }
        // Tapping either preview opens the full detail through ShareInfo and leaves this dialog
        // open underneath.
        windowShareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareInfo(context, mBean);
            }
        });
        windoContentIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareInfo(context, mBean);
            }
        });

        windowShareCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });
        windowShareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The note is read when the send button is tapped. It is kept final so the
                // asynchronous send callbacks can use it after this method returns.
                final String guestbook = windowShareEt.getText().toString();
                final MessageContent content;
                // Picks the message type from the status. 4 sends the content as plain text. 5
                // sends an image, with the bean's image URL passed as both URI arguments. 6 sends
                // a rich message built from the title, content, icon and web link. Only 5 and 6
                // carry the bean's extra data.
                switch (mBean.getStatus()) {
                    case 4:
                        content = TextMessage.obtain(mBean.getContent());
                        break;
                    case 5:
                        content = ImageMessage.obtain(mBean.getImgUrl(context), mBean.getImgUrl(context), false);
                        ((ImageMessage) content).setExtra(mBean.getExtra());
                        break;
                    case 6:
                        content = RichContentMessage.obtain(mBean.getTitle(), mBean.getContent(), mBean.getIconUrl(), mBean.getWebUrl());
                        ((RichContentMessage) content).setExtra(mBean.getExtra());
                        break;
                    default:
                        content = null;
                }
                final Message msg = Message.obtain(targetid, conversationtype, content);
                // Image messages go through sendImageMessage so the SDK handles the image upload.
                // All other contents use the plain sendMessage path.
                if (content instanceof ImageMessage) {
                    RongIM.getInstance().sendImageMessage(msg, null, null, new RongIMClient.SendImageMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            // An image send failure returns straight to the calling app with the
                            // error flag set. Unlike the text path, no toast is shown first.
                            goIntent(context, mBean.getPackagename(), dialog1, true);
                        }

                        @Override
                        public void onSuccess(Message message) {
                            // The note, if any, is sent only after the shared content succeeds, as
                            // a second text message to the same conversation. sendMsg then shows
                            // the success window whether the note succeeds or fails.
                            if (NullUtil.isNotEmpty(guestbook)) {
                                TextMessage myTextmessage = TextMessage.obtain(guestbook);
                                final Message myMessage = Message.obtain(targetid, conversationtype, myTextmessage);
                                sendMsg(myMessage, context, mBean);
                            } else {
                                showSuccessWindow(context, mBean, dialog1);
                            }
                        }

                        @Override
                        public void onProgress(Message message, int i) {

                        }
                    });
                } else {

                    RongIM.getInstance().sendMessage(msg,
                            null,
                            null,
                            new IRongCallback.ISendMessageCallback() {
                                @Override
                                public void onAttached(Message message) {
                                    //消息已存储
                                }

                                @Override
                                public void onSuccess(Message message) {
                                    //消息发送成功
                                    if (NullUtil.isNotEmpty(guestbook)) {
                                        TextMessage myTextmessage = TextMessage.obtain(guestbook);
                                        final Message myMessage = Message.obtain(targetid, conversationtype, myTextmessage);
                                        sendMsg(myMessage, context, mBean);
                                    } else {
                                        showSuccessWindow(context, mBean, dialog1);
                                    }
                                }

                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                    // The toast appends the SDK's error text. goIntent then
                                    // returns to the calling app with the error flag and finishes
                                    // this activity.
                                    context.showShortToast("分享失败" + errorCode.getMessage());
                                    goIntent(context, mBean.getPackagename(), dialog1, true);
                                }
                            });
                }

            }


        });


        // Shown last and kept in dialog1, so the cancel button and the later success window can
        // dismiss it.
        dialog1 = DialogUtils.showCustomDialog(rootView);
    }
    /**
     * Forwards an existing message held in the bean. The note field is hidden and the send button
     * is relabelled. bean.getMsg() must be non-null, because the send handler reads its content
     * unconditionally. For status 5 the content must also be an ImageMessage, since the preview
     * casts it.
     */
    public static void showRelayWindow(String iconurl, String title, final String targetid, final Conversation.ConversationType conversationtype, final BasicActivity context, final ShareBean bean ) {
        final ViewGroup rootView = (ViewGroup) View.inflate(context, R.layout.window_share_info2, null);
        ImageView windoIconIv = rootView.findViewById(R.id.window_share_icon_iv);
        TextView windowTitleTv = rootView.findViewById(R.id.window_share_title_tv);
        ImageView windowShareIv = rootView.findViewById(R.id.window_share_iv);
        TextView windoContentIv = rootView.findViewById(R.id.window_share_content_iv);
        AppCompatEditText windowShareEt = rootView.findViewById(R.id.window_share_et);
        windowShareEt.setVisibility(View.GONE);
        TextView windowShareCancelTv = rootView.findViewById(R.id.window_share_cancel_tv);
        TextView windowShareTv = rootView.findViewById(R.id.window_share_tv);
        windowShareTv.setText("转发");
        windowTitleTv.setText(title);
        ImageLoaderUtils.displayRound(context, windoIconIv, iconurl);

        if (5 == bean.getStatus()) {
            windowShareIv.setVisibility(View.VISIBLE);
            windoContentIv.setVisibility(View.GONE);
            if (NullUtil.isNotEmpty(((ImageMessage) bean.getMsg().getContent()).getRemoteUri())){
                ImageLoaderUtils.display(context, windowShareIv, ((ImageMessage) bean.getMsg().getContent()).getRemoteUri());
            }else if (NullUtil.isNotNull(bean.getImgWebUrl()) && bean.getImgWebUrl().startsWith("file://")){
                ImageLoaderUtils.display(context, windowShareIv, Uri.parse(bean.getImgWebUrl()));
            }
        } else {
            windoContentIv.setText(bean.getContent());
            windowShareIv.setVisibility(View.GONE);
            windoContentIv.setVisibility(View.VISIBLE);

        }
        windowShareIv.setOnClickListener(view -> ShareInfo(context, bean));
        windoContentIv.setOnClickListener(view -> ShareInfo(context, bean));

        windowShareCancelTv.setOnClickListener(view -> DialogUtils.dismiss(dialog1));
        windowShareTv.setOnClickListener(view -> {
            if (bean.getMsg().getContent() instanceof ImageMessage){
                // The image is resent from its local URI, used for both URIs, so it is uploaded
                // again. Without a local URI the existing content is forwarded as-is.
                if (NullUtil.isNotNull(((ImageMessage) bean.getMsg().getContent()).getLocalUri())){
                    Uri uri = Uri.parse(((ImageMessage) bean.getMsg().getContent()).getLocalUri().toString());
                    Message message = Message.obtain(targetid, conversationtype,  ImageMessage.obtain(uri,uri,false));
                    RongIM.getInstance().sendImageMessage(message, null, null, new RongIMClient.SendImageMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            context.showShortToast("转发失败,请稍后再试");
                            // On failure the hosting activity is closed, and dialog1 is left as it
                            // was.
                            context.finish();
                        }

                        @Override
                        public void onSuccess(Message message) {
                            // A successful forward closes the dialog and then finishes the group
                            // selection, friend selection and relay screens through AppManager.
                            // Clearing dialog1 afterwards stops later dismissals from reaching
                            // this stale dialog.
                            DialogUtils.dismiss(dialog1);
                            AppManager.getAppManager().finishActivity(ShareSelectGroupActivity.class);
                            AppManager.getAppManager().finishActivity(ShareSelectFriendActivity.class);
                            AppManager.getAppManager().finishActivity(RelayActivity.class);
                            dialog1 = null;
                        }

                        @Override
                        public void onProgress(Message message, int i) {

                        }
                    });
                } else {
                    // Passing a null bean makes sendMsg take its relay branch. That branch closes
                    // the same screens as the image success path.
                    sendMsg(Message.obtain(targetid, conversationtype, bean.getMsg().getContent()), context, null);
                }
            }else {
                sendMsg(Message.obtain(targetid, conversationtype, bean.getMsg().getContent()), context,null);
            }
        });


        dialog1 = DialogUtils.showCustomDialog(rootView);
    }
    /**
     * Opens the full view of a shared item by status. 4 shows the text in a scrollable dialog,
     * which is not stored in dialog1. 5 opens an image viewer. 6 opens the web page. Any other
     * status does nothing.
     */
    public static void ShareInfo(Activity activity, ShareBean bean) {
        switch (bean.getStatus()) {
            case 4:
                ViewGroup rootView = (ViewGroup) View.inflate(activity, R.layout.window_share_info, null);

                TextView windowShareCancelTv = rootView.findViewById(R.id.share_detail_back_tv);
                TextView windowShareTv = rootView.findViewById(R.id.share_detail_tv);
                windowShareTv.setText(bean.getContent());
                // The scrolling movement method lets long text scroll inside the TextView instead
                // of being cut off.
                windowShareTv.setMovementMethod(ScrollingMovementMethod.getInstance());
                windowShareTv.setVisibility(View.VISIBLE);
                windowShareCancelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                DialogUtils.showCustomDialog(rootView);
                break;
            case 5:
                // A non-null message marks the relay flow, which uses the web image URL in the
                // single-image viewer. The share flow opens the pager viewer with an empty list,
                // start index 0 and the bean's image URL.
                if (NullUtil.isNotNull(bean.getMsg())) {
                    BigImageActivity.startImageActivity(activity, bean.getImgWebUrl(), "", true);
                } else {
                    BigImagePagerActivity.startImagePagerActivity(activity, new ArrayList<String>(), 0, bean.getImgUrl(activity), "", true);
                }
                break;
            case 6:
                // Both branches open the same web URL and differ only in the label passed to
                // WebDetailActivity.
                if (NullUtil.isNotNull(bean.getMsg())) {
                    WebDetailActivity.start(activity, bean.getWebUrl(), null, "转发");
                } else
                    WebDetailActivity.start(activity, bean.getWebUrl(), null, "分享");
                break;

        }
    }

    /**
     * A null mBean marks the relay flow. On success it closes the relay screens; otherwise it
     * shows the return-to-app window. Errors are reported with a toast; in the share flow the
     * return-to-app window is still shown, since the shared content was already sent.
     */
    private static void sendMsg(final Message msg, final BasicActivity context, final ShareBean mBean) {
        RongIM.getInstance().sendMessage(msg,
                null,
                null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                        //消息已存储
                    }

                    @Override
                    public void onSuccess(Message message) {
                        //消息发送成功
                        if (NullUtil.isNotNull(mBean)) {
                            // At this point dialog1 still holds the share dialog. It is passed as
                            // the success window's dialog so that its cancel button can dismiss it
                            // as well.
                            showSuccessWindow(context, mBean, dialog1);
                        } else {
                            DialogUtils.dismiss(dialog1);
                            AppManager.getAppManager().finishActivity(ShareSelectGroupActivity.class);
                            AppManager.getAppManager().finishActivity(ShareSelectFriendActivity.class);
                            AppManager.getAppManager().finishActivity(RelayActivity.class);
                            dialog1 = null;
                        }
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        if (NullUtil.isNull(mBean))
                            context.showShortToast("转发失败,请稍后再试");
                        else {
                            context.showShortToast("留言发送失败" + errorCode.getMessage());
                            showSuccessWindow(context, mBean, dialog1);
                        }
                    }
                });
    }


    /**
     * Asks whether to go back to the calling app. dialog is the earlier share dialog, while the
     * new window replaces it in dialog1.
     */
    public static void showSuccessWindow(final Activity context, final ShareBean mBean, final Dialog dialog) {
        // Returns early when the activity is already destroyed, because a send callback can arrive
        // after the screen has gone.
        if (context.isDestroyed())return;
        final ViewGroup rootView = (ViewGroup) View.inflate(context, R.layout.window_share_success, null);
        TextView windowTitleTv = rootView.findViewById(R.id.window_share_tips);
        TextView windowShareCancelTv = rootView.findViewById(R.id.window_share_cancel_tv);
        TextView windowShareTv = rootView.findViewById(R.id.window_share_tv);
        // The title is built as HTML so the calling app's name appears in red.
        windowTitleTv.setText(Html.fromHtml("是否返回<font color='#FF0000'>"
                + mBean.getAppname()
                + "</font>"));

        windowShareCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel dismisses both the earlier dialog and the current dialog1, which is this
                // window. It then starts this app's own launch activity, keeping the user in the
                // chat app.
                DialogUtils.dismiss(dialog);
                DialogUtils.dismiss(dialog1);
                PackageManager packageManager = context.getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
                context.startActivity(intent);
            }
        });
        windowShareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming returns to the calling app without the error flag.
                goIntent(context, mBean.getPackagename(), dialog, false);
            }
        });


        dialog1 = DialogUtils.showCustomDialog(rootView);
    }

    // Returns to the calling app's SX entry activity, optionally flagging an error result
    public static void goIntent(Activity activity, String packageName, Dialog dialog, boolean bo) {
        Intent localIntent = new Intent();
        // The target class is the package name plus a fixed suffix. For example, package "a.b"
        // gives "a.b.sxapi.SXEntryActivity" inside package "a.b".
        String packageNameClassName = packageName + ".sxapi.SXEntryActivity";
        localIntent.setClassName(packageName, packageNameClassName);
        // The error code -3 is added only when bo is true, which happens on both share send
        // failures. The command type 2 is always sent.
        if (bo)
            localIntent.putExtra("_sxapi_baseresp_errcode", -3);
        localIntent.putExtra("_sxapi_command_type", 2);

        // startActivity throws ActivityNotFoundException if the calling package has no activity
        // with that name. In that case the dismiss and finish below do not run.
        activity.startActivity(localIntent);

        if (dialog != null)
            DialogUtils.dismiss(dialog);
        // Finishing the current activity after the launch removes this app's screen from the back
        // stack.
        activity.finish();
    }
}
