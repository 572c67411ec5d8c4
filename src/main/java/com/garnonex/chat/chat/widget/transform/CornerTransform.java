/*
 * A Glide transformation that centre-crops to the requested size, then redraws the crop through a
 * bitmap shader as a rounded rectangle with corners of mRadius pixels. For each corner flagged in
 * setExceptCorner, a radius-sized square is painted over that corner with the same shader, which
 * restores its square edge. equals, hashCode and the disk cache key all combine the radius with
 * the four flags, so transforms with different square corners are cached apart. Changing the flags
 * after Glide holds the transform also changes its key.
 */
package com.garnonex.chat.chat.widget.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Centre-crops the image to the target size and rounds its corners with a radius in pixels,
 * except the corners named in setExceptCorner, which stay square.
 */
public class CornerTransform extends BitmapTransformation {
    private static final String ID = "com.garnonex.chat.chat.widget.transform.CornerTransform";
    private final float mRadius;
    private boolean mExceptLeftTop, mExceptRightTop, mExceptLeftBottom, mExceptRightBottom;

    public CornerTransform(Context context, float radius) {
        // The radius is used as pixels, with no density scaling.
        mRadius = radius;
    }

    /**
     * true keeps that corner square.
     */
    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        mExceptLeftTop = leftTop;
        mExceptRightTop = rightTop;
        mExceptLeftBottom = leftBottom;
        mExceptRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        // ARGB_8888 with alpha set, so the area cut away outside the rounded corners stays
        // transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The result has the same size as the source, so the shader maps pixels one to one and any
        // shape drawn with this paint copies the source pixels under it.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), mRadius, mRadius, paint);
        // The square corners are painted back over the rounded ones.
        if (mExceptLeftTop) canvas.drawRect(0, 0, mRadius, mRadius, paint);
        // Each square is mRadius on a side, measured from the bitmap's own edges.
        if (mExceptRightTop) canvas.drawRect(width - mRadius, 0, width, mRadius, paint);
        if (mExceptLeftBottom) canvas.drawRect(0, height - mRadius, mRadius, height, paint);
        if (mExceptRightBottom) canvas.drawRect(width - mRadius, height - mRadius, width, height, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CornerTransform)) return false;
        CornerTransform other = (CornerTransform) o;
        // The radius is compared as an exact float, and the four flags are compared through their
        // joined string.
        return other.mRadius == mRadius && other.cornerKey().equals(cornerKey());
    }

    @Override
    public int hashCode() {
        // This is built from the same string as the disk cache key, so transforms that are equal
        // also hash alike.
        return (ID + mRadius + cornerKey()).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mRadius + cornerKey()).getBytes(CHARSET));
    }

    private String cornerKey() {
        // The flags are joined in a fixed order. For example, "truefalsefalsefalse" means only the
        // top-left corner stays square.
        return "" + mExceptLeftTop + mExceptRightTop + mExceptLeftBottom + mExceptRightBottom;
    }
}
