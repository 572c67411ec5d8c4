/*
 * Process-wide singleton that holds at most one loading dialog together with the Activity that
 * owns it, and builds two-button confirmation fragments. Opening a loading dialog first closes any
 * earlier one and then records the new owner. Closing works only when the caller passes that same
 * owner, so a late callback from one screen cannot dismiss a dialog that another screen opened.
 * The two-button helpers wrap InputPwdErrorDialogFragment, and the second overload turns its left
 * and right clicks into DialogListener calls.
 */
package com.velnetor.tools.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnetor.tools.R;
import com.velnetor.tools.utils.StringUtil;

/**
 * 加载框与提示框
 */
public class DialogDisplay {
    private static DialogDisplay instance;
    /**
     * The current loading dialog; it is null once closed and replaced on every showLoading.
     */
    private Dialog loadingDialog;
    /**
     * The owner key, which dialogCloseLoading compares by identity.
     */
    private Activity loadingOwner;

    public static synchronized DialogDisplay getInstance() {
        if (instance == null) {
            instance = new DialogDisplay();
        }
        return instance;
    }

    /**
     * 不可取消的加载框
     */
    public void dialogLoading(Activity context, String msg) {
        // The context itself becomes the owner, and the dialog ignores the back key.
        showLoading(context, msg, false);
    }

    /**
     * 返回键可关闭的加载框，owner为发起请求的界面
     */
    public void dialogLoading(Activity context, String msg, Activity owner) {
        // With an owner, the back key may cancel the dialog; with a null owner the dialog cannot
        // be cancelled and the context becomes the owner.
        showLoading(context, msg, owner != null, owner != null ? owner : context);
    }

    private void showLoading(Activity context, String msg, boolean cancelable) {
        showLoading(context, msg, cancelable, context);
    }

    private void showLoading(Activity context, String msg, boolean cancelable, Activity owner) {
        // A missing or finishing Activity cannot host a window, so nothing is shown and any
        // earlier dialog stays as it was.
        if (context == null || context.isFinishing()) return;
        // The recorded owner always matches itself, so any earlier dialog is dismissed before the
        // new one replaces it.
        dialogCloseLoading(loadingOwner);
        View view = View.inflate(context, R.layout.jrmf_b_dialog_loading, null);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
        tvMsg.setText(msg);
        // An empty message hides the text line and leaves the rest of the layout.
        tvMsg.setVisibility(StringUtil.isEmpty(msg) ? View.GONE : View.VISIBLE);
        loadingDialog = new Dialog(context, R.style.Jrmf_b_DialogTheme);
        loadingDialog.setContentView(view);
        loadingDialog.setCancelable(cancelable);
        // Touches outside never cancel the dialog; only the back key can, and only when it is
        // cancelable.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        // The owner is recorded last, after show() has returned.
        loadingOwner = owner;
    }

    /**
     * 关闭该界面打开的加载框
     */
    public void dialogCloseLoading(Activity context) {
        if (loadingDialog != null && loadingOwner == context) {
            // After a back-key cancel the dialog may already be gone, so dismiss runs only while
            // it is still showing, but the fields are reset in both cases.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
            loadingOwner = null;
        }
    }

    public InputPwdErrorDialogFragment dialogLeftAndRight(String content, String left, String right,
                                                          InputPwdErrorDialogFragment.InputPwdErrorListener listener) {
        InputPwdErrorDialogFragment fragment = new InputPwdErrorDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putString("left", left);
        bundle.putString("right", right);
        fragment.setArguments(bundle);
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * 左按钮为确认(doPositiveClick)，右按钮为取消(doNegativeClick)，点击后关闭
     */
    public InputPwdErrorDialogFragment dialogLeftAndRight(String content, String left, String right,
                                                          final DialogListener listener) {
        // A one-element array lets the anonymous listener refer to the fragment being created from
        // it; clicks arrive after this method returns, so holder[0] is set by then.
        final InputPwdErrorDialogFragment[] holder = new InputPwdErrorDialogFragment[1];
        holder[0] = dialogLeftAndRight(content, left, right, new InputPwdErrorDialogFragment.InputPwdErrorListener() {
            @Override
            public void onLeft() {
                holder[0].dismissAllowingStateLoss();
                // This path has no value to pass, so the positive click always receives null.
                listener.doPositiveClick(null);
            }

            @Override
            public void onRight() {
                holder[0].dismissAllowingStateLoss();
                listener.doNegativeClick();
            }
        });
        return holder[0];
    }

    public interface DialogListener {
        void doPositiveClick(Object object);

        void doNegativeClick();
    }
}
