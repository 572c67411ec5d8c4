package com.pelvirex.base.mvp;

import android.os.Bundle;

import com.pelvirex.base.utils.TUtil;

/**
 * activity mvp拓张基类: after the layout is set, runs initTools, binds the presenter named by the
 * second type argument to the view from attachPresenterView, then initView and initData.
 */
public abstract class BaseActivity<V extends BaseView, P extends BasePresenter> extends BasicActivity {
    public P mPresenter;
    protected V mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTools();
        absPresenterView();
        initView();
        initData();
    }

    @SuppressWarnings("unchecked")
    public void absPresenterView() {
        mPresenter = TUtil.getT(this, 1);
        mView = attachPresenterView();
        if (mPresenter != null) {
            mPresenter.mContext = this;
            if (mView == null)
                throw new NullPointerException("presenter不为空时，view不能为空");
            mPresenter.attachView(mView, this);
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null)
            mPresenter.onDestroy();
        super.onDestroy();
    }

    public abstract V attachPresenterView();

    public abstract void initTools();

    public abstract void initView();

    public abstract void initData();
}
