/*
 * Two-button message dialog whose content and button texts come from its arguments Bundle. Clicks
 * on the two labels go to the InputPwdErrorListener, and when no listener is set, any click just
 * dismisses the dialog. The listener is kept only in a field, so an instance rebuilt from its
 * arguments has none.
 */
package com.velnetor.tools.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnetor.tools.R;

/**
 * 左右两个按钮的提示框，由DialogDisplay.dialogLeftAndRight创建
 */
public class InputPwdErrorDialogFragment extends BaseDialogFragment {
    private TextView tvContent;
    private TextView tvLeft;
    private TextView tvRight;
    private InputPwdErrorListener mListener;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_b_dialog_left_right;
    }

    @Override
    public void initView() {
        tvContent = (TextView) rootView.findViewById(R.id.tv_content);
        tvLeft = (TextView) rootView.findViewById(R.id.tv_left);
        tvRight = (TextView) rootView.findViewById(R.id.tv_right);
    }

    @Override
    protected void initData(Bundle bundle) {
        // When there are no arguments, the views keep the text from the layout.
        if (bundle != null) {
            tvContent.setText(bundle.getString("content"));
            tvLeft.setText(bundle.getString("left"));
            tvRight.setText(bundle.getString("right"));
        }
    }

    @Override
    public void initListener() {
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener the dialog closes itself; with one, closing is left to the listener,
        // as DialogDisplay's adapter does.
        if (mListener == null) {
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.tv_left) {
            mListener.onLeft();
        } else if (v.getId() == R.id.tv_right) {
            mListener.onRight();
        }
    }

    public void setListener(InputPwdErrorListener listener) {
        mListener = listener;
    }

    public interface InputPwdErrorListener {
        void onLeft();

        void onRight();
    }
}
