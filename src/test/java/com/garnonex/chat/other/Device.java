package com.garnonex.chat.other;



import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnonex.chat.AppHost;
import com.pelvirex.base.app.AppManager;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.main.bean.UserConfig;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.utils.LiveDataBus;
import com.mylhyl.zxing.scanner.decode.QRDecode;

import java.lang.reflect.Field;
import java.util.Map;

/** What these tests share: a phone freshly started, users, taps on lists and reading QR codes. */
final class Device {
    private Device() {
    }

    /**
     * The app as a new process finds it: nobody signed in, no screens open, and no event-bus observers
     * left behind by the screens of an earlier test (they are never destroyed here, as they would be on a phone).
     */
    static void fresh() {
        AppHost.start();
        try {
            Field bus = LiveDataBus.class.getDeclaredField("bus");
            bus.setAccessible(true);
            ((Map<?, ?>) bus.get(LiveDataBus.get())).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppManager.getAppManager().finishAllActivity();
        UserConfig signedIn = UserManager.getInstance().getUser();
        if (signedIn != null && !signedIn.getUserid().isEmpty()) UserManager.getInstance().clearUserData();
    }

    static RegisterBean user(String name) {
        String phone = AppHost.newPhone();
        RegisterBean u = AppHost.register(phone, "pwd123", name);
        u.setPhone(phone);
        return u;
    }

    static MainActivity login(RegisterBean u) {
        return AppHost.loginThroughUi(u.getPhone(), "pwd123");
    }

    /** Taps the tab at the bottom of the home screen. */
    static void tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.main_indicator)).getChildAt(index).performClick();
        AppHost.await("the tab", () -> true);
    }

    /** Lays the list out on a phone-sized screen until the row is there. */
    static View row(RecyclerView rv, int position) {
        AppHost.await("row " + position, () -> {
            rv.scrollToPosition(position);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, rv.getMeasuredHeight());
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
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
