/*
 * Base for content rendered to an image: a subclass builds its view in startPrepare, possibly
 * later on, then calls prepared with the same listener, which hands the model to the shared
 * GeneratePictureManager to measure and draw. The root view supplies the context and a fallback
 * width.
 */
package com.garnonex.chat.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 要生成图片的内容: startPrepare 里建好并填好视图，完成后调用 prepared(listener)，
 * GeneratePictureManager 再把 getView() 画成图片。
 */
public abstract class GenerateModel {
    protected ViewGroup mRootView;
    protected Context mContext;

    public GenerateModel(ViewGroup rootView) {
        mRootView = rootView;
        mContext = rootView.getContext();
    }

    public abstract void startPrepare(GeneratePictureManager.OnGenerateListener listener) throws Exception;

    public abstract View getView();

    protected void prepared(GeneratePictureManager.OnGenerateListener listener) {
        GeneratePictureManager.getInstance().prepared(this, listener);
    }
}
