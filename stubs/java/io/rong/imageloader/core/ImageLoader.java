// Stand-in for RongCloud's bundled ImageLoader: shows an image URI in an ImageView (loaded with Glide).
package io.rong.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.listener.ImageLoadingListener;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String uri, ImageView imageView) {
        if (imageView != null) Glide.with(imageView.getContext()).load(uri).into(imageView);
    }

    /**
     * Tells the listener, on the main thread, once the image is shown or the load has failed. As in
     * the real loader the view need not be laid out or attached: the target size is the view's size,
     * else its layout params, else the screen's.
     */
    public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        if (imageView == null) {
            listener.onLoadingCancelled(uri, null);
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        DisplayMetrics screen = imageView.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int width = imageView.getWidth() > 0 ? imageView.getWidth() : lp != null && lp.width > 0 ? lp.width : screen.widthPixels;
        int height = imageView.getHeight() > 0 ? imageView.getHeight() : lp != null && lp.height > 0 ? lp.height : screen.heightPixels;
        Glide.with(imageView.getContext()).load(uri).apply(RequestOptions.overrideOf(width, height)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                main.post(() -> listener.onLoadingFailed(uri, imageView, new FailReason()));
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                Bitmap bitmap = resource instanceof BitmapDrawable ? ((BitmapDrawable) resource).getBitmap() : null;
                main.post(() -> listener.onLoadingComplete(uri, imageView, bitmap));
                return false;
            }
        }).into(imageView);
    }
}
