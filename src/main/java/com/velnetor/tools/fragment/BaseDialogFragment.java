/*
 * Base for dialog fragments: it inflates the subclass layout, runs the setup hooks, and wraps the
 * view in a themed Dialog that is 300dp wide with wrapped height. showAllowingStateLoss adds the
 * fragment through a transaction that may commit after state is saved.
 */
package com.velnetor.tools.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.velnetor.tools.R;
import com.velnetor.tools.interfaces.UIInterface;
import com.velnetor.tools.utils.ScreenUtil;

/**
 * DialogFragment基类
 */
public abstract class BaseDialogFragment extends DialogFragment implements UIInterface {
    protected View rootView;
    protected Activity fromActivity;
    /**
     * Static, so a change applies to every dialog any subclass creates afterward, not just to one
     * instance.
     */
    public static boolean touchOutsides = true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 得到布局
        rootView = getActivity().getLayoutInflater().inflate(
                getLayoutId(), null);
        // The hooks run before the Dialog exists, so subclasses can work with rootView from them
        // but not with the dialog.
        fromActivity = getActivity();
        initView();
        initListener();
        initData(getArguments());
        /** 设置布局、点击空白区域是否消失 */
        Dialog dialog = new Dialog(getActivity(),
                R.style.Jrmf_b_DialogTheme);
        // ScreenUtil.dp2px turns 300dp into pixels for the screen density, so the width keeps the
        // same physical size across devices.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ScreenUtil.dp2px(getActivity(), 300),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.addContentView(rootView, params);

        dialog.setCanceledOnTouchOutside(touchOutsides);

        /** 返回Dialog */
        return dialog;
    }

    protected void initData(Bundle bundle) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView() {
    }

    /**
     * 以允许状态丢失的方式显示DialogFragment
     *
     * @param manager
     */
    public void showAllowingStateLoss(FragmentManager manager) {
        try {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            // The simple class name is the tag, so two instances of one subclass share a tag.
            fragmentTransaction.add(this, this.getClass().getSimpleName());
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            // Failures are only logged, and the dialog is then not shown.
            Log.e(this.getClass().getSimpleName(), e.toString());
        }
    }
}
