/*
 * Tests the receive-money QR both ways. The receive screen's code is decoded back from its drawn
 * bitmap, which is why graphics run in native mode, and its payload is checked after each change
 * of amount and remark. A second user then scans a copy of that bitmap from the album and must
 * reach the transfer screen for the first user with the amount left open. The payload is PREFIX
 * followed by URL-encoded Base64 of UTF-8 JSON, and ScanPayTest builds codes the same way.
 */
package com.garnonex.chat.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.main.ui.activity.ScannerActivity;
import com.garnonex.chat.chat.wallet.activity.CloudGetMoneyActivity;
import com.garnonex.chat.chat.wallet.activity.CloudSetMoneyActivity;
import com.garnonex.chat.chat.wallet.activity.QRCodeTransferActivity;
import com.garnonex.chat.other.ScanTest;
import com.google.zxing.Result;
import com.mylhyl.zxing.scanner.decode.QRDecode;

import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Receive money with a QR code, scanned by another user; the QR picture is read back, so graphics are drawn for real. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceiveMoneyQrTest {
    /**
     * Every decoded code must start with this. ScanPayTest.qrText puts it in front of the codes it
     * builds.
     */
    static final String PREFIX = "com.garnonex.chat://QZTQR?data=";

    @Before
    public void host() {
        AppHost.start();
    }

    /** Taps a row of the "+" menu on the chats tab. */
    static void plusMenu(MainActivity main, int row) {
        main.findViewById(R.id.iv_more).performClick();
        // The more icon opens a popup. The latest popup window known to the application is taken
        // to be that menu.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(row).performClick();
        AppHost.await("the menu's action", () -> true);
    }

    /** The JSON a receive-money QR carries, read back from its picture. */
    private static JSONObject payload(Bitmap qr) {
        AtomicReference<Result> read = new AtomicReference<>();
        // The decoder reports through a callback, and the result is read straight after the call.
        // If nothing was decoded by then, the reference stays null and the assertion fails.
        QRDecode.decodeQR(qr, (raw, parsed, bitmap) -> read.set(raw));
        assertNotNull("no QR code in the picture", read.get());
        String text = read.get().getText();
        assertTrue(text, text.startsWith(PREFIX));
        try {
            // Reverses the encoding: drop the prefix, URL-decode, Base64-decode with NO_WRAP, then
            // parse the JSON. For example, a code built by ScanPayTest.qrText with amount "8"
            // reads back as amount "8".
            String data = URLDecoder.decode(text.substring(PREFIX.length()), "UTF-8");
            return JSON.parseObject(new String(Base64.decode(data, Base64.NO_WRAP), "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    private static Bitmap shownQr(CloudGetMoneyActivity screen) {
        // Expects the image view to hold a BitmapDrawable; any other drawable makes this cast
        // fail.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.get_qrcode)).getDrawable()).getBitmap();
    }

    /** 设置金额 with an amount and, unless null, a remark; back on the receive screen once its code is redrawn. */
    private static void setMoney(CloudGetMoneyActivity get, String amount, String remark) {
        // The wait below compares bitmaps by reference, so it only ends once the screen has set a
        // new Bitmap object.
        Bitmap before = shownQr(get);
        get.findViewById(R.id.get_setmoney_tv).performClick();
        CloudSetMoneyActivity set = AppHost.launchNext(CloudSetMoneyActivity.class);
        ((EditText) set.findViewById(R.id.set_money_et)).setText(amount);
        // The remark is typed in the dialog behind the update link and confirmed before the amount
        // is confirmed.
        if (remark != null) {
            set.findViewById(R.id.set_money_update_tv).performClick();
            Dialog window = ShadowDialog.getLatestDialog();
            ((EditText) window.findViewById(R.id.remark_edit)).setText(remark);
            window.findViewById(R.id.window_ok_tv).performClick();
        }
        set.findViewById(R.id.set_money_ok_btn).performClick();
        AppHost.await("the new code", () -> shownQr(get) != before);
    }

    @Test
    public void receiveMoneyQrCarriesTheUserAndTheAmountSetForIt() throws Exception {
        MainActivity main = AppHost.login(AppHost.user("Rita"));
        String me = com.garnonex.chat.chat.login.bean.UserCache.getUser().getUserid();
        plusMenu(main, R.id.re_getmoney);
        CloudGetMoneyActivity get = AppHost.launchNext(CloudGetMoneyActivity.class);
        assertEquals("Rita", ((TextView) get.findViewById(R.id.get_name_tv)).getText().toString());
        JSONObject open = payload(shownQr(get));
        assertEquals(me, open.getString("userid"));
        // With no amount set, the payload carries an empty string for the amount.
        assertEquals("", open.getString("amount"));

        get.findViewById(R.id.get_setmoney_tv).performClick();
        CloudSetMoneyActivity set = AppHost.launchNext(CloudSetMoneyActivity.class);
        EditText amount = set.findViewById(R.id.set_money_et);
        amount.setText("300");
        // 300 is over the cap, so the field ends up empty, while 12.5 is accepted.
        assertEquals("the amount is capped at 200", "", amount.getText().toString());
        amount.setText("12.5");
        set.findViewById(R.id.set_money_ok_btn).performClick();
        AppHost.await("the amount on the receive screen", () ->
                "12.5".equals(((TextView) get.findViewById(R.id.get_money_tv)).getText().toString()));
        // Confirming the amount closes the set-amount screen.
        assertTrue(set.isFinishing());
        JSONObject fixed = payload(shownQr(get));
        assertEquals("12.5", fixed.getString("amount"));
        assertEquals(me, fixed.getString("userid"));

        // a remark, then an amount without one, then no amount: the code carries only what is set now
        setMoney(get, "18.8", "午餐AA");
        // The remark is carried under the key "remake".
        assertEquals("午餐AA", payload(shownQr(get)).getString("remake"));
        setMoney(get, "7", null);
        JSONObject plain = payload(shownQr(get));
        assertEquals("7", plain.getString("amount"));
        // Setting an amount without a remark clears the remark that was set before.
        assertEquals("", plain.getString("remake"));
        setMoney(get, "", null);
        // An empty amount hides the amount line, and the code goes back to carrying no amount.
        assertFalse(get.findViewById(R.id.get_money_tv).isShown());
        assertEquals("", payload(shownQr(get)).getString("amount"));

        // another user's phone scans a picture of it from the album: a transfer to Rita, its amount open
        Bitmap qr = shownQr(get);
        // Restarting the host and logging in a new user stands for the other user's phone.
        AppHost.start();
        MainActivity sam = AppHost.login(AppHost.user("Sam"));
        // The permissions are granted so the scanner screen can open and read from the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        plusMenu(sam, R.id.re_scan);
        ScanTest.fromAlbum(AppHost.launchNext(ScannerActivity.class), qr);
        QRCodeTransferActivity pay = AppHost.launchNext(QRCodeTransferActivity.class);
        AppHost.await("the payee", () -> "Rita".equals(((TextView) pay.findViewById(R.id.name)).getText().toString()));
        EditText asked = pay.findViewById(R.id.amount);
        // The code has no amount, so the amount field must be empty and editable, and the remark
        // empty.
        assertEquals("", asked.getText().toString());
        assertTrue(asked.isEnabled());
        assertEquals("", ((TextView) pay.findViewById(R.id.remark)).getText().toString());
    }
}
