/*
 * Tests paying a scanned receive-money code. qrText builds the code text in the format
 * ReceiveMoneyQrTest reads back, and scan hands it straight to the scanner's completion callback.
 * One test pays another registered user and reaches the pay-password screen, which shows the
 * wallet decline. The other test scans the user's own code and must be refused without leaving the
 * scanner.
 */
package com.garnonex.chat.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.main.ui.activity.ScannerActivity;
import com.garnonex.chat.chat.wallet.activity.QRCodeTransferActivity;
import com.garnonex.chat.chat.wallet.activity.SendRPCheckPayPasswordActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.TextParsedResult;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Pay a scanned receive-money (QZTQR) code. */
@RunWith(RobolectricTestRunner.class)
public class ScanPayTest {
    @Before
    public void host() {
        AppHost.start();
    }

    /** The text of a receive-money QR, as another user's receive screen encodes it. */
    private static String qrText(String userid, String amount) throws Exception {
        // Builds the JSON with amount, remake and userid, leaving remake empty. It is then
        // Base64-encoded with NO_WRAP, URL-encoded and put after the prefix. For example, amount
        // "8" gives a code that locks the transfer amount at 8.
        String json = "{\"amount\":\"" + amount + "\",\"remake\":\"\",\"userid\":\"" + userid + "\"}";
        return ReceiveMoneyQrTest.PREFIX + URLEncoder.encode(Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
    }

    /**
     * "+" › scan, and the scanner reads the code. The camera is out of reach here, so the reading is
     * handed to the scanner's completion callback as the plain-text result the app's QR encoder
     * declares for these codes.
     */
    private static ScannerActivity scan(MainActivity main, String text) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReceiveMoneyQrTest.plusMenu(main, R.id.re_scan);
        ScannerActivity scanner = AppHost.launchNext(ScannerActivity.class);
        // The Result is given no raw bytes and no result points; only its text and QR format are
        // used by the callback.
        scanner.onScannerCompletion(new Result(text, null, null, BarcodeFormat.QR_CODE), new TextParsedResult(text, null), null);
        AppHost.await("the scan", () -> true);
        return scanner;
    }

    @Test
    public void payingAScannedQrShowsThePayeeAndTheWalletServerDecline() throws Exception {
        // The payee is registered first with a fresh phone number so the server can resolve its
        // name for the transfer screen.
        RegisterBean payee = AppHost.register(AppHost.newPhone(), "pwd123", "Paula");
        MainActivity main = AppHost.login(AppHost.user("Sam"));
        scan(main, qrText(payee.getUserid(), "8"));
        QRCodeTransferActivity pay = AppHost.launchNext(QRCodeTransferActivity.class);
        AppHost.await("the payee's name", () -> "Paula".equals(((TextView) pay.findViewById(R.id.name)).getText().toString()));
        EditText amount = pay.findViewById(R.id.amount);
        assertEquals("8", amount.getText().toString());
        // The amount preset in the code fills the field and locks it.
        assertFalse("a preset amount is locked", amount.isEnabled());

        // Next opens the pay-password check, which asks the wallet server and shows the decline
        // while staying open.
        pay.findViewById(R.id.next_btn).performClick();
        SendRPCheckPayPasswordActivity check = AppHost.launchNext(SendRPCheckPayPasswordActivity.class);
        AppHost.await("the wallet server's answer", () -> ShadowToast.showedToast("支付服务未开通"));
        assertFalse(check.isFinishing());
    }

    @Test
    public void scanningOnesOwnReceiveQrIsRefused() throws Exception {
        MainActivity main = AppHost.login(AppHost.user("Owen"));
        String me = com.garnonex.chat.chat.login.bean.UserCache.getUser().getUserid();
        ScannerActivity scanner = scan(main, qrText(me, ""));
        // Scanning your own code shows a refusal toast and starts no screen.
        // peekNextStartedActivity leaves the queue as it is.
        assertEquals("不能给自己转账", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
    }
}
