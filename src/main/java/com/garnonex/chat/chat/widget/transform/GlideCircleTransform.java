/*
 * A Glide transformation with no state that delegates to TransformationUtils.circleCrop for the
 * requested size. Having no fields, all instances are equal, share one hash and write the same
 * class-name key to the disk cache. A cached result can therefore be reused whichever instance
 * produced it.
 */
package com.garnonex.chat.chat.widget.transform;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Crops the middle of the image to a circle as wide as the smaller side of the target.
 */
public class GlideCircleTransform extends BitmapTransformation {
    private static final String ID = "com.garnonex.chat.chat.widget.transform.GlideCircleTransform";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
    }
}
