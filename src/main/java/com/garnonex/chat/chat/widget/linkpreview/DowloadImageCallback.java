/*
 * Delivers a loaded bitmap to its ImageView along with the original key.
 */
package com.garnonex.chat.chat.widget.linkpreview;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface DowloadImageCallback {
    public void onLoaded(ImageView imageView, Bitmap bitmap, String originalKey);
}
