/*
 * Lazily created singleton that loads a URL into an ImageView through Glide, bound to the view's
 * own context.
 */
package com.velnetor.tools.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 网络图片加载
 */
public class ImageLoadUtil {
    private static ImageLoadUtil instance;

    public static synchronized ImageLoadUtil getInstance() {
        if (instance == null) {
            instance = new ImageLoadUtil();
        }
        return instance;
    }

    public void loadImage(ImageView imageView, String url) {
        // A null view or an empty URL returns without doing anything, so the view keeps what it
        // already shows.
        if (imageView == null || StringUtil.isEmpty(url)) return;
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
