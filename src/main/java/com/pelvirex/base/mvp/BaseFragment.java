/*
 * Fragment base pairing a presenter P with a view V: BasicFragment.onCreateView calls
 * absPresenterView to obtain and attach the presenter, and onDestroyView releases the presenter
 * before the fragment's own cleanup.
 */
package com.pelvirex.base.mvp;

import com.pelvirex.base.utils.TUtil;

/**
 * fragment mvp拓张基类
 *
 */
public abstract class BaseFragment<V extends BaseView, P extends BasePresenter> extends BasicFragment {
    public P mPresenter;
    protected V mView;

    @Override
    public void onDestroyView() {
        if (mPresenter != null)
            mPresenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void absPresenterView() {
        mPresenter = TUtil.getT(this, 1);
        mView = attachPresenterView();
        if (mPresenter != null) {
            // Set before attachView, whose onStart call may already need it.
            mPresenter.mContext = getContext();
            if (this.mView == null)
                throw new NullPointerException("presenter不为空时，view不能为空");
            mPresenter.attachView(this.mView, this);
        }
    }

    public abstract V attachPresenterView();

}
