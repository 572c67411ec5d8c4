/*
 * A Glide transformation that centre-crops to the requested size and then rounds the corners with
 * TransformationUtils.roundedCorners. The radius is converted from dp to pixels once, in the
 * constructor, so equality, hashing and the disk cache key all follow the pixel value.
 */
package com.garnonex.chat.chat.widget.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Centre-crops the image to the target size and rounds all four corners; the radius is given in
 * dp (4 dp unless stated).
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.garnonex.chat.chat.widget.transform.GlideRoundTransform";
    private final int mRadius;

    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    public GlideRoundTransform(Context context, int dp) {
        // For example, the default 4 dp at density 2.75 gives 11 px. Two instances with different
        // dp that round to the same pixel value count as equal.
        mRadius = Math.round(context.getResources().getDisplayMetrics().density * dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, mRadius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + mRadius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mRadius).getBytes(CHARSET));
    }
}
