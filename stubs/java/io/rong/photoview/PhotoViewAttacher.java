// Stand-in for RongCloud's bundled PhotoViewAttacher: holds the tap-listener type of PhotoView.
package io.rong.photoview;

import android.view.View;

public class PhotoViewAttacher {
    public interface OnPhotoTapListener {
        /** x and y are the tap position as fractions of the view's width and height. */
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }
}
