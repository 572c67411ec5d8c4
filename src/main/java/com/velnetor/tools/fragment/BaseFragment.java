/*
 * Base fragment that inflates its layout once and runs initView, initListener and initData in that
 * order, passing the arguments to initData. Because of this order, listeners and data setup can
 * use the views found first.
 */
package com.velnetor.tools.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnetor.tools.interfaces.UIInterface;

/**
 * 基类Fragment
 */
public abstract class BaseFragment extends Fragment implements UIInterface {
    protected View rootView;
    public FragmentActivity fromActivity;

    public BaseFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is cached, so when onCreateView runs again the hooks are skipped and the same
        // view is returned.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            fromActivity = getActivity();
            initView();
            initListener();
            initData(getArguments());
        }
        return rootView;
    }



    @Override
    public void onClick(View v) {
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }

    protected void initData(Bundle bundle) {
    }

}
