// Stand-in for RongCloud IM 2.x AsyncImageView: an image view that loads a URL or URI (with Glide), showing a
// default drawable until then or when there is nothing to load.
package io.rong.imkit.widget;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class AsyncImageView extends AppCompatImageView {
    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatar(String url, int defaultResId) {
        setResource(url, defaultResId);
    }

    public void setResource(String url, int defaultResId) {
        if (url == null || url.isEmpty()) {
            if (defaultResId != 0) setImageResource(defaultResId);
            return;
        }
        RequestOptions options = defaultResId == 0 ? new RequestOptions() : new RequestOptions().placeholder(defaultResId).error(defaultResId);
        Glide.with(getContext()).load(url).apply(options).into(this);
    }

    public void setResource(Uri uri) {
        if (uri != null) Glide.with(getContext()).load(uri).into(this);
    }
}
