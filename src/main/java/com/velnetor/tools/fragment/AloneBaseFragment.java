/*
 * Base fragment that inflates its layout once, runs the subclass setup hooks, and calls lazyLoad
 * whenever the fragment becomes visible to the user. Visibility can be reported through
 * setUserVisibleHint either before or after the view exists, and onCreateView covers the case
 * where it came before.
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
public abstract class AloneBaseFragment extends Fragment implements UIInterface {
    protected View rootView;
    protected FragmentActivity fromActivity;
    protected boolean isVisible;//fragment是否可见

    public AloneBaseFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is kept across onCreateView calls, so the setup hooks run only on the first
        // inflation and later calls return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            fromActivity = getActivity();
            initView();
            initListener();
            initData(getArguments());
            // Catches a visible hint that arrived while rootView was still null, when
            // setUserVisibleHint could only set the flag.
            if (getUserVisibleHint()) {
                isVisible = true;
                onVisible();
            }
        }
        return rootView;
    }

    public void onClick(View v) {
    }

    public void initView() {
    }

    @Override
    public void initListener() {
    }

    protected void initData(Bundle bundle) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            // onVisible, and so lazyLoad, runs again each time the hint turns true, not only the
            // first time.
            if (rootView != null) {
                onVisible();
            }
        } else {
            isVisible = false;
            if (rootView != null) {
                onInvisible();
            }
        }
    }

    /**
     * fragment可见时执行加载数据或者进度条等
     */
    protected void onVisible() {
        lazyLoad();
    }

    /**
     * 此方法用于加载数据
     */
    protected abstract void lazyLoad();

    /**
     * fragment不可见时不执行操作
     */
    protected void onInvisible() {
    }

}
