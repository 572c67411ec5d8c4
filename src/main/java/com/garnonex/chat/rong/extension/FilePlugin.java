/*
 * Adds a file entry to the chat input's plugin panel and sends a picked file as a link card.
 * onClick records the application context and the current conversation, then opens the system
 * picker. onActivityResult reads the chosen content fully into memory on an IO thread and posts it
 * as one multipart part with a signed parameter map. Back on the main thread, a code 200 reply
 * becomes a rich-content message for the recorded conversation. fileName, readBytes and send all
 * read the fields that onClick sets, so a result is only handled correctly after onClick has run.
 */
package com.garnonex.chat.rong.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;

import com.alibaba.fastjson.JSON;
import com.pelvirex.base.utils.ToastUitl;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Action;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.utils.FJsonUtils;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 文件: picks any file, uploads it (sys.ashx "upload") and sends its URL as a rich-content card
 * titled with the file name; MyRichContentMessageItemProvider opens the URL on a tap.
 */
public class FilePlugin implements IPluginModule {
    /**
     * Request code sent with the picker intent; onActivityResult drops any result that carries
     * another code.
     */
    private static final int REQUEST_FILE = 1;

    private Context mContext;
    /**
     * Target and type of the conversation open at click time; send reads them when the upload
     * finishes.
     */
    private String mTargetId;
    private Conversation.ConversationType mConversationType;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.im_file_plugin_icon);
    }

    @Override
    public String obtainTitle(Context context) {
        return "文件";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        mContext = currentFragment.getContext().getApplicationContext();
        mTargetId = extension.getTargetId();
        mConversationType = extension.getConversationType();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        extension.startActivityForPluginResult(intent, REQUEST_FILE, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        final Uri uri = data.getData();
        final String name = fileName(uri);
        // A one-element array lets the lambdas share a value: flatMap stores the byte count on the
        // IO thread, and _onNext reads it to show the size.
        final long[] size = new long[1];
        // subscribeOn below moves this read and the upload onto the IO scheduler; an exception
        // from readBytes ends the stream before any request is made.
        Observable.fromCallable(() -> readBytes(uri))
                .flatMap(bytes -> {
                    size[0] = bytes.length;
                    Map<String, Object> map = Api.createMap();
                    map.put("action", Action.UPLOAD);
                    // The sign is computed from the map after action is added and only then put
                    // into it, so it covers every other parameter; entries added after this line
                    // would fall outside it.
                    map.put("sign", MapUtils.getSign(map));
                    MultipartBody.Part part = MultipartBody.Part.createFormData("file", name,
                            RequestBody.create(MediaType.parse("application/octet-stream"), bytes));
                    return Api.getDefault().upload(map, part);
                })
                .map(body -> JSON.parseObject(body.string(), SimpleRes.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SimpleRes>() {
                    @Override
                    protected void _onNext(SimpleRes res) {
                        if (res.getCode() != 200) {
                            ToastUitl.showShort(res.getMessage());
                            return;
                        }
                        // data is a JSON string; its "url" entry is the address the card links to.
                        String url = (String) FJsonUtils.json2Map(res.getData()).get("url");
                        // The title is the file name, the content is the byte count as a readable
                        // size (about 2 KB for a 2048-byte file), and the image URL is null.
                        send(RichContentMessage.obtain(name, Formatter.formatFileSize(mContext, size[0]), null, url));
                    }
                });
    }

    /**
     * Sends with no push content or push data; only a failure is reported, as a short toast.
     */
    private void send(RichContentMessage content) {
        RongIM.getInstance().sendMessage(Message.obtain(mTargetId, mConversationType, content), null, null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        ToastUitl.showShort("发送失败");
                    }
                });
    }

    /** The provider's display name, else the last path segment. */
    private String fileName(Uri uri) {
        // Asks the provider for the display name only; try-with-resources closes the cursor, and
        // any exception is printed and falls through to the Uri fallback.
        try (Cursor cursor = mContext.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A Uri whose path ends in /doc/42 gives "42", so the name may lack an extension.
        return uri.getLastPathSegment();
    }

    /**
     * Copies the whole stream into a byte array in 8 KB reads, so the full file is held in memory
     * before the upload starts.
     */
    private byte[] readBytes(Uri uri) throws Exception {
        try (InputStream in = mContext.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
