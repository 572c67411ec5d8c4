// Stand-in for the WePay SDK's obfuscated image loader (a.a.a.a.a.b.ImageLoader): loads a picture
// URL into an ImageView with Glide.
package a.a.a.a.a.b;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public final class ImageLoader {
    private ImageLoader() {
    }

    public static void load(Context context, String url, ImageView view) {
        if (context != null) Glide.with(context).load(url).into(view);
    }
}
