package com.garnonex.chat.other;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.mylhyl.zxing.scanner.decode.QRDecode;

/** What these tests share: reading web views, views by text or type, and QR codes. */
final class Device {
    private Device() {
    }

    /** The system web view inside the app's browser view, as the X5 SDK falls back to it. */
    static org.robolectric.shadows.ShadowWebView page(com.tencent.smtt.sdk.WebView view) {
        return org.robolectric.Shadows.shadowOf((android.webkit.WebView) view.getView());
    }

    static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    /** What a scanner reads from a QR picture, seen with white around it; null when it finds none. */
    static String scan(Bitmap qr) {
        Bitmap seen = Bitmap.createBitmap(qr.getWidth() + 80, qr.getHeight() + 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(seen);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(qr, 40, 40, null);
        String[] text = new String[1];
        QRDecode.decodeQR(seen, (raw, parsed, b) -> text[0] = raw == null ? null : raw.getText());
        return text[0];
    }

}
