// Stand-in for RongCloud's bundled ImageLoader: shows an image URI in an ImageView (loaded with Glide).
package io.rong.imageloader.core;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String uri, ImageView imageView) {
        if (imageView != null) Glide.with(imageView.getContext()).load(uri).into(imageView);
    }
}
