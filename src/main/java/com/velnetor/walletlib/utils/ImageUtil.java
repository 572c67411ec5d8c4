/*
 * Helpers for receive-code images. createQrCode draws a QR bitmap with an optional centred logo,
 * viewToBitmap snapshots a view, and saveImage writes a bitmap as a PNG into the public Pictures
 * folder. checkPermission guards the write on Android 6.0 and later. When it returns false, the
 * permission request has been started and its result arrives later in the activity's permission
 * callback.
 */
package com.velnetor.walletlib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.velnetor.tools.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 收款码生成与保存
 */
public class ImageUtil {

    /**
     * 生成二维码，logo不为空时画在中间（宽高为码的1/5）
     */
    public static Bitmap createQrCode(String content, int width, int height, Bitmap logo) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest QR error-correction level, which keeps the code scannable
            // while the logo covers its centre.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A margin of one module keeps a thin quiet zone instead of the wider default one.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row-major. With width 200, the module at x 5, y 2 lands at
                    // index 405.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                // Example: a 500 by 500 code gets a 100 by 100 logo drawn at offset 200, 200.
                Bitmap scaled = Bitmap.createScaledBitmap(logo, width / 5, height / 5, true);
                new Canvas(bitmap).drawBitmap(scaled, (width - scaled.getWidth()) / 2f, (height - scaled.getHeight()) / 2f, null);
            }
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            LogUtil.e("ImageUtil", e.toString());
            return null;
        }
    }

    /**
     * 检查存储权限，没有时申请并返回false
     */
    public static boolean checkPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 identifies this request in the activity's onRequestPermissionsResult.
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
        return true;
    }

    public static Bitmap viewToBitmap(View view) {
        // A view that has not been laid out has zero size, and createBitmap rejects zero
        // dimensions, so each side is kept at 1 pixel or more.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filling with white first makes the transparent parts of the view come out white in the
        // image.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 保存到相册目录，fileName为空时按时间命名
     */
    public static boolean saveImage(Context context, Bitmap bitmap, String fileName) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Returns false without writing when the folder is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) return false;
        // A null name gets a timestamp name: jrmf_qr_, the current milliseconds, then .png.
        File file = new File(dir, fileName == null ? "jrmf_qr_" + System.currentTimeMillis() + ".png" : fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality value. The try block closes the stream, and the result of
            // compress is returned.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            LogUtil.e("ImageUtil", e.toString());
            return false;
        }
    }
}
