/*
 * RelativeLayout that inflates the SDK title bar layout into itself and exposes its back button
 * and title text.
 */
package com.velnetor.tools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnetor.tools.R;

/**
 * SDK界面标题栏：返回键(iv_back)、标题(tv_title)、右侧图标(titleBar_tv_right，默认隐藏)
 */
public class TitleBar extends RelativeLayout {
    private ImageView ivBack;
    private TextView tvTitle;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true the inflated views become children of this view, so the lookups
        // below search that tree.
        LayoutInflater.from(context).inflate(R.layout.jrmf_b_title_bar, this, true);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * No click handler is set here; callers attach their own to the returned view.
     */
    public ImageView getIvBack() {
        return ivBack;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
