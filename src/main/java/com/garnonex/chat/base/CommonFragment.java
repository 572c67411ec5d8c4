/*
 * Ties ButterKnife binding to the fragment's view lifecycle: views are bound in onViewCreated and
 * released in onDestroyView.
 */
package com.garnonex.chat.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelvirex.base.mvp.BaseFragment;
import com.pelvirex.base.mvp.BasePresenter;
import com.pelvirex.base.mvp.BaseView;

/**
 * Base of the home tabs: binds the views before initView, like CommonActivity.
 */
public abstract class CommonFragment<V extends BaseView, P extends BasePresenter> extends BaseFragment<V, P> {
    private Unbinder unbinder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Unbinds before super, which clears the bound view fields; the null check covers a view
        // that was never bound.
        if (unbinder != null) unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Shows the message as a short toast using the fragment's current context.
     */
    public void showErrorToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
