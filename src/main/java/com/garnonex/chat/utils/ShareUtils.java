/*
 * Turns a view into a bitmap with a white background, saves bitmaps as PNG files, and shows a
 * bottom sheet of share platforms. Both share methods use one list, and the tapped row's position
 * is passed straight to ShareManager as the platform, so the list order must match ShareManager's
 * numbering.
 */
package com.garnonex.chat.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.garnonex.chat.chat.utils.Constant;
import com.garnonex.chat.chat.utils.DialogUtils;
import com.garnonex.chat.share.ShareManager;
import com.garnonex.chat.share.share.ShareListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * 分享卡片: 把视图画成图片、保存图片、弹出分享平台选择。
 */
public class ShareUtils {
    /** 与 ShareManager 的平台常量顺序一致 */
    private static final List<String> PLATFORMS = Arrays.asList("QQ好友", "QQ空间", "微信好友", "微信朋友圈", "新浪微博");

    /**
     * 按给定宽高(px)布局视图并画成 Bitmap，视图不需要已显示在界面上
     */
    public static Bitmap getBitmap(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the view's layout params say, so a view
        // never attached to a window still gets a size.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // createBitmap rejects a zero width or height, so each side of the bitmap is at least 1
        // pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filling with white first makes the transparent parts of the view come out white in the
        // image.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 图片存为 Constant.getLocalPath() 下的 png；失败时返回路径为空的 File
     */
    public static File saveCroppedImage(Bitmap bitmap) {
        try {
            // The file is named by the current time in milliseconds, so two saves in the same
            // millisecond write to the same file.
            File file = new File(Constant.getLocalPath(), System.currentTimeMillis() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless and ignores the quality value; if compress returns false, the
                // stream still closes and the empty-path File is returned.
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    return file;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new File("");
    }

    /**
     * 选择平台后分享图片
     */
    public static void ShowShareImage(final Activity activity, final Bitmap bitmap, final ShareListener listener) {
        DialogUtils.showBottomSheet(PLATFORMS, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                ShareManager.shareImage(activity, position, bitmap, listener);
            }
        });
    }

    /**
     * 选择平台后分享话题链接
     */
    public static void ShowTopicShare(final Activity activity, final String title, final String description,
                                      final String url, final ShareListener listener) {
        DialogUtils.showBottomSheet(PLATFORMS, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                ShareManager.shareWeb(activity, position, title, description, url, listener);
            }
        });
    }
}
