/*
 * Renders a GenerateModel's view into a Bitmap and reports a throwable or the bitmap through
 * OnGenerateListener. generate starts the model's preparation, and the model calls prepared once
 * its view is ready; an exception on either path is passed to the listener rather than thrown.
 */
package com.garnonex.chat.share;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.garnonex.chat.utils.ShareUtils;

/**
 * 把 GenerateModel 准备好的视图画成 Bitmap: 宽度取布局参数给定的宽(没有时取根视图或屏幕宽)，高度按内容。
 */
public class GeneratePictureManager {
    private static final GeneratePictureManager INSTANCE = new GeneratePictureManager();

    public interface OnGenerateListener {
        void onGenerateFinished(Throwable e, Bitmap bitmap);
    }

    public static GeneratePictureManager getInstance() {
        return INSTANCE;
    }

    public void generate(GenerateModel model, OnGenerateListener listener) {
        try {
            model.startPrepare(listener);
        } catch (Exception e) {
            listener.onGenerateFinished(e, null);
        }
    }

    void prepared(GenerateModel model, OnGenerateListener listener) {
        View view = model.getView();
        if (view == null) {
            listener.onGenerateFinished(new IllegalStateException("no view to draw"), null);
            return;
        }
        try {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Width falls back from an explicit layout width to the root view's width, then to the
            // screen width, since a view not yet laid out reports 0.
            int width = lp != null && lp.width > 0 ? lp.width : model.mRootView.getWidth();
            if (width <= 0) {
                width = model.mContext.getResources().getDisplayMetrics().widthPixels;
            }
            int height = lp != null && lp.height > 0 ? lp.height : 0;
            // With no fixed height, the view is measured at exactly that width with unbounded
            // height to get the height its content needs; MATCH_PARENT and WRAP_CONTENT are
            // negative and land here.
            if (height <= 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height = view.getMeasuredHeight();
            }
            listener.onGenerateFinished(null, ShareUtils.getBitmap(view, width, height));
        } catch (Exception e) {
            listener.onGenerateFinished(e, null);
        }
    }
}
