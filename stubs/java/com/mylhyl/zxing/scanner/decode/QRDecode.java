// Stand-in for zxing-scanner (com.mylhyl.zxing.scanner): decodes a QR code in a picture with zxing
// core and reports it (or null when there is none) to the listener.
package com.mylhyl.zxing.scanner.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.common.Scanner;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public final class QRDecode {
    public static final Map<DecodeHintType, Object> HINTS = new EnumMap<>(DecodeHintType.class);

    static {
        HINTS.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        HINTS.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    private QRDecode() {
    }

    public static void decodeQR(String picturePath, OnScannerCompletionListener listener) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picturePath, opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / sample > 1600) sample *= 2;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        decodeQR(BitmapFactory.decodeFile(picturePath, opts), listener);
    }

    public static void decodeQR(Bitmap bitmap, OnScannerCompletionListener listener) {
        Result result = null;
        if (bitmap != null) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            RGBLuminanceSource source = new RGBLuminanceSource(w, h, pixels);
            QRCodeReader reader = new QRCodeReader();
            try {
                result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS);
            } catch (ReaderException e) {
                try {
                    result = reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), HINTS);
                } catch (ReaderException ignored) {
                    // no QR code in the picture
                }
            }
        }
        if (listener != null) listener.onScannerCompletion(result, Scanner.parseResult(result), bitmap);
    }
}
