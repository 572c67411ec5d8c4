package com.garnonex.chat.chat.utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.pelvirex.base.app.BaseApp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 系统剪贴板: 复制文字、读取剪贴内容和类型、监听剪贴板变化。
 */
public class ClipboardUtil {

    public interface OnPrimaryClipChangedListener {
        void onPrimaryClipChanged(ClipboardManager clipboard);
    }

    private static ClipboardUtil instance;

    private final ClipboardManager mClipboard;
    private final List<OnPrimaryClipChangedListener> mListeners = new CopyOnWriteArrayList<>();
    private final ClipboardManager.OnPrimaryClipChangedListener mSystemListener =
            new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    for (OnPrimaryClipChangedListener listener : mListeners) {
                        listener.onPrimaryClipChanged(mClipboard);
                    }
                }
            };

    private ClipboardUtil(Context context) {
        mClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static synchronized ClipboardUtil getInstance() {
        if (instance == null) {
            instance = new ClipboardUtil(BaseApp.getAppContext());
        }
        return instance;
    }

    public void copyText(CharSequence label, CharSequence text) {
        mClipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    /**
     * 第一条剪贴内容的类型，如 text/plain；剪贴板为空时 null
     */
    public String getPrimaryClipMimeType() {
        ClipDescription description = mClipboard.getPrimaryClipDescription();
        return description == null || description.getMimeTypeCount() == 0 ? null : description.getMimeType(0);
    }

    /**
     * 第一条剪贴内容中的 Intent；没有时 null
     */
    public Intent getClipInent() {
        ClipData clip = mClipboard.getPrimaryClip();
        return clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getIntent();
    }

    public void addOnPrimaryClipChangedListener(OnPrimaryClipChangedListener listener) {
        if (mListeners.isEmpty()) {
            mClipboard.addPrimaryClipChangedListener(mSystemListener);
        }
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnPrimaryClipChangedListener(OnPrimaryClipChangedListener listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty()) {
            mClipboard.removePrimaryClipChangedListener(mSystemListener);
        }
    }
}
