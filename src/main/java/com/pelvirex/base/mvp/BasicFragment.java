/*
 * Fragment base that inflates the subclass layout once and reuses that root across view
 * recreations, runs initView for each created view, and calls initData when the fragment is
 * visible and its view exists. setUserVisibleHint loads only if nothing has loaded yet, while
 * onActivityCreated loads whenever the hint is visible. onDestroyView detaches the root and clears
 * the lazily created RxManager.
 */
package com.pelvirex.base.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvirex.base.rx.RxManager;
import com.pelvirex.base.utils.ToastUitl;

/**
 * mvp拓张基类
 *
 */
public abstract class BasicFragment extends Fragment {
    /**
     * view 是否加载完毕
     */
    private boolean isViewCreated;
    /**
     * 是否加载过数据
     */
    private boolean isLoadDataCompleted;
    protected View rootView;

    public BasicFragment() {
        getLifecycle().addObserver(new BaseFragmentLifecycle(getContext()));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A hint that arrives before onCreateView does nothing here, leaving the load to
        // onActivityCreated.
        if (isVisibleToUser && isViewCreated && !isLoadDataCompleted) {
            initData();
            isLoadDataCompleted = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root survives onDestroyView, so a later call reuses the inflated tree instead of
        // inflating again.
        if (rootView == null) {
            if (setLayoutId() == 0) {
                throw new IllegalArgumentException("You must return a right contentView layout resource Id");
            }
            rootView = inflater.inflate(setLayoutId(), container, false);
        }
        // A reused root may still have an old parent, and addView throws for a view that already
        // has one, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every view creation and before isViewCreated is set, so the presenter is in
        // place before any initData call.
        absPresenterView();
        isViewCreated = true;
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * 每次view被创建时，该方法都会执行
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * 当activity被杀死，View被销毁，但是再次重建Activity后，view会被重新初始化，每次都会重新走该方法，同时setUserVisibleHint(boolean isVisibleToUser) 方法会在 onCreate() \ onCreateView()之前调用一次
     * 切换到该界面时，setUserVisibleHint(boolean isVisibleToUser) 和 onActivityCreated(Bundle savedInstanceState) 都会被调用，此处避免重复加载，给之添加了一个逻辑处理
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            initData();
            isLoadDataCompleted = true;
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching lets the kept root be returned again by the next onCreateView.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        if (this.mRxManager != null)
            this.mRxManager.clear();
        super.onDestroyView();
    }

    private volatile RxManager mRxManager;

    /**
     * Same lazy double-checked creation as BasicActivity; onDestroyView clears the manager but
     * keeps it.
     */
    public RxManager getRxManager() {
        if (mRxManager == null) {
            synchronized (RxManager.class) {
                if (mRxManager == null) {
                    mRxManager = new RxManager();
                }
            }
        }
        return mRxManager;
    }

    /**
     * Starts clz for a result; a null bundle adds no extras.
     */
    protected void readyGoForResult(Class<?> clz, int requestCode,
                                    Bundle bundle) {
        Intent intent = new Intent(getActivity(), clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * As above, with the flags added to the intent first.
     */
    protected void readyGoForResult(Class<?> clz, int requestCode, int flags,
                                    Bundle bundle) {
        Intent intent = new Intent(getActivity(), clz);
        intent.addFlags(flags);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void showToast(String str) {
        ToastUitl.showShort(str);
    }

    public void showToast(int res) {
        ToastUitl.showShort(res);
    }

    public abstract int setLayoutId();

    public abstract void initView(View mRootView);

    /**
     * No-op hook; BaseFragment overrides it to attach its presenter.
     */
    protected void absPresenterView() {

    }

    public abstract void initData();

}
