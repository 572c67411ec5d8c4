/*
 * Dialog for entering a remark. initData fills the title and text from the arguments and caps the
 * length, and the OK button passes the text to an InputPwdListener. The base class calls initView
 * before initListener and initData, so the view fields are set by the time those use them.
 */
package com.velnetor.tools.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnetor.tools.R;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.StringUtil;

public class RemarksDialogFragment extends BaseDialogFragment {
    private EditText et_remarks;
    private TextView tv_cancel;
    private TextView tv_title;
    private TextView tv_ok;
    private InputPwdListener mListener;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_b_dialog_remarks;
    }

    @Override
    public void initView() {
        et_remarks = (EditText) rootView.findViewById(R.id.et_remarks);
        tv_cancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_ok = (TextView) rootView.findViewById(R.id.tv_ok);

        // Lets the back button cancel the dialog.
        setCancelable(true);
        KeyboardUtil.popInputMethod(et_remarks);

    }

    @Override
    protected void initData(Bundle bundle) {
        // Without arguments, no title, text or length limit is set.
        if (bundle != null) {
            // Bundle.getInt gives 0 when "maxLines" is absent, so in that case any text at all
            // goes over the limit.
            final int maxLines = bundle.getInt("maxLines");
            String title = bundle.getString("title");
            String remarks = bundle.getString("remarks");
            if (StringUtil.isNotEmpty(title)) {
                tv_title.setText(title);
            }


            et_remarks.setText(remarks);


            et_remarks.addTextChangedListener(new TextWatcher() {
                private CharSequence chars;


                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    this.chars = s;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {


                    // The limit counts characters. With maxLines 20, typing a 21st character
                    // removes the last character of the text, trims both ends and closes the
                    // keyboard, leaving 20 characters or fewer.
                    if (chars.length() > maxLines) {
                        String a = s.toString();
                        //直接裁减
                        a = a.substring(0, a.length() - 1);
                        s.replace(0, s.length(), a.trim());
                        //返回可输入状态
                        KeyboardUtil.closeSoftKeybord(et_remarks, fromActivity);
                    }
                }
            });
        }
    }

    @Override
    public void initListener() {
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            RemarksDialogFragment.this.dismissAllowingStateLoss();
        } else if (id == R.id.tv_ok) {
            // The listener is not restored when the system recreates the dialog; OK then only closes it.
            if (mListener != null) {
                // The dialog stays open here, and closing it is up to the listener.
                mListener.onFinish(et_remarks.getText().toString());
            } else {
                RemarksDialogFragment.this.dismissAllowingStateLoss();
            }
        }
    }

    public void setListener(InputPwdListener listener) {
        mListener = listener;
    }

    public interface InputPwdListener {
        /**
         * 重写自定义的回调函数
         *
         * @param pwd
         */
        void onFinish(String pwd);
    }
}
