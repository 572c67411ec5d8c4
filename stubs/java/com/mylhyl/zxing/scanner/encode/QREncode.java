// Stand-in for zxing-scanner (com.mylhyl.zxing.scanner): draws a QR code bitmap with zxing core:
// the three corner marks and the other modules in their own colours, over a background picture
// (or white), with an optional logo in the middle.
package com.mylhyl.zxing.scanner.encode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import java.util.EnumMap;
import java.util.Map;

public final class QREncode {
    private final Builder b;

    private QREncode(Builder builder) {
        b = builder;
    }

    public Bitmap encodeAsBitmap() {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        ByteMatrix m;
        try {
            ErrorCorrectionLevel level = b.logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M;
            m = Encoder.encode(b.contents, level, hints).getMatrix();
        } catch (WriterException e) {
            return null;
        }
        int n = m.getWidth();
        int size = b.size;
        float cell = (float) size / (n + 2 * b.margin);
        float offset = (size - cell * n) / 2f;
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (b.background != null) canvas.drawBitmap(b.background, null, new Rect(0, 0, size, size), null);
        else canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                if (m.get(x, y) != 1) continue;
                paint.setColor(colorAt(x, y, n));
                float l = offset + x * cell, t = offset + y * cell;
                canvas.drawRect(l, t, l + cell, t + cell, paint);
            }
        }
        if (b.logo != null) {
            int half = b.logoSize / 2, c = size / 2;
            canvas.drawBitmap(b.logo, null, new Rect(c - half, c - half, c + half, c + half), null);
        }
        return out;
    }

    private int colorAt(int x, int y, int n) {
        boolean left = x < 7, top = y < 7, right = x >= n - 7, bottom = y >= n - 7;
        if (left && top) return b.colors[0];
        if (right && top) return b.colors[1];
        if (left && bottom) return b.colors[2];
        return b.colors[3];
    }

    public static class Builder {
        private String contents = "";
        private int size = 400;
        private int margin = 4;
        private final int[] colors = {Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK};
        private Bitmap background, logo;
        private int logoSize;

        public Builder(Context context) {
        }

        /** Top-left, top-right and bottom-left corner marks, then the other modules. */
        public Builder setColors(int topLeft, int topRight, int bottomLeft, int code) {
            colors[0] = topLeft;
            colors[1] = topRight;
            colors[2] = bottomLeft;
            colors[3] = code;
            return this;
        }

        public Builder setQrBackground(Bitmap background) {
            this.background = background;
            return this;
        }

        public Builder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        /** The contents are encoded as given whatever their type (text or URI). */
        public Builder setParsedResultType(ParsedResultType type) {
            return this;
        }

        public Builder setContents(String contents) {
            this.contents = contents;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setLogoBitmap(Bitmap logo, int size) {
            this.logo = logo;
            this.logoSize = size;
            return this;
        }

        public QREncode build() {
            return new QREncode(this);
        }
    }
}
