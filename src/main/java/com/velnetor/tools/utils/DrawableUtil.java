/*
 * Bitmap and drawable helpers. One scales a bitmap into a new rounded-corner bitmap by painting
 * through a shader. The other sets or clears a TextView's right compound drawable.
 */
package com.velnetor.tools.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * 图片、Drawable工具
 */
public class DrawableUtil {

    /**
     * 将图片缩放到width*height并切成圆角
     */
    public static Bitmap roundBitmapByShader(Bitmap bitmap, int width, int height, int radius) {
        if (bitmap == null) return null;
        Matrix matrix = new Matrix();
        // Scales the source to fill the target exactly, without keeping its aspect ratio. For
        // example, a 200x100 bitmap drawn into 50x50 gets factors 0.25 and 0.5.
        matrix.setScale(width * 1f / bitmap.getWidth(), height * 1f / bitmap.getHeight());
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // Only the rounded rectangle is painted, so the corners outside the radius stay
        // transparent in the ARGB_8888 target.
        new Canvas(target).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return target;
    }

    /**
     * 设置或去掉TextView右侧图标
     */
    public static void setRightDrawable(Context context, TextView textView, int drawableId, boolean show) {
        Drawable drawable = null;
        if (show) {
            drawable = context.getResources().getDrawable(drawableId);
            // setCompoundDrawables uses the drawable's own bounds, so they are set here to its
            // minimum size. When show is false, null clears the right slot. The other three slots
            // are also set to null.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        textView.setCompoundDrawables(null, null, drawable, null);
    }
}
