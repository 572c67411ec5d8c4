/*
 * Tests for red packets, transfers, wallet, merchant QR orders and group grab-all. Each test ends
 * either in a local validation toast or in the server's decline toast, PayHost.DECLINED. A fresh
 * PayHost for each test supplies the signed-in user, a friend, the main screen and chat opening.
 * Flows that reach the server first check the local input rules, then call PayHost.pause() just
 * before the tap that submits.
 */
package com.garnonex.chat.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.rong.extension.jrmf.RedSingleEnvelopePlugin;
import com.garnonex.chat.rong.extension.jrmf.TransferAccountPlugin;
import com.velnetor.rplib.ui.SendRpActivity;
import com.velnetor.rplib.ui.TransAccountActivity;
import com.velnetor.tools.view.passwordview.GridPasswordView;
import com.velnetor.walletlib.ui.MyWalletActivity;
import com.velnetor.walletlib.ui.SetMoneyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongExtension;

/** jrmf red packets, transfers and wallet: the jrmf server is billing and declines. */
@RunWith(RobolectricTestRunner.class)
public class JrmfTest {
    /**
     * Rebuilt before every test, so no test sees another's chats or screens.
     */
    private PayHost host;

    @Before
    public void signIn() {
        host = new PayHost();
    }

    @Test
    public void redPacketInPrivateChatIsDeclined() {
        RongExtension ext = host.openChat("PRIVATE", host.friend.getUserid());
        // The plugin is found on the chat's extension and clicked directly; awaitNextScreen
        // precedes launchNext so the started screen exists.
        PayHost.plugin(ext, RedSingleEnvelopePlugin.class).onClick(ext.getFragment(), ext);
        AppHost.awaitNextScreen();
        SendRpActivity send = AppHost.launchNext(SendRpActivity.class);
        ((EditText) send.findViewById(R.id.cet_money)).setText("1.00");
        PayHost.tap(send.findViewById(R.id.btn_next));
        // An amount alone is not enough: a 6-digit payment password is required before anything is
        // sent.
        assertEquals("请输入6位支付密码", ShadowToast.getTextOfLatestToast());
        ((GridPasswordView) send.findViewById(R.id.gpv_pswd)).getEditText().setText("123456");
        PayHost.pause();
        PayHost.tap(send.findViewById(R.id.btn_next));
        AppHost.awaitToast(PayHost.DECLINED);
        // After the decline the send screen stays open rather than finishing.
        assertFalse(send.isFinishing());
    }

    @Test
    public void chatWithSelfHasNoRedPacketOrTransfer() {
        RongExtension ext = host.openChat("PRIVATE", host.me.getUserid());
        // In a chat with one's own id, neither the red packet nor the transfer plugin is present.
        assertTrue(PayHost.plugin(ext, RedSingleEnvelopePlugin.class) == null);
        assertTrue(PayHost.plugin(ext, TransferAccountPlugin.class) == null);
    }

    @Test
    public void transferIsDeclined() {
        RongExtension ext = host.openChat("PRIVATE", host.friend.getUserid());
        PayHost.plugin(ext, TransferAccountPlugin.class).onClick(ext.getFragment(), ext);
        AppHost.awaitNextScreen();
        TransAccountActivity transfer = AppHost.launchNext(TransAccountActivity.class);
        ((EditText) transfer.findViewById(R.id.cet_money)).setText("0");
        PayHost.tap(transfer.findViewById(R.id.btn_next));
        // An amount of 0 is rejected locally before the password is checked.
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        ((EditText) transfer.findViewById(R.id.cet_money)).setText("5");
        ((GridPasswordView) transfer.findViewById(R.id.gpv_pswd)).getEditText().setText("123456");
        PayHost.pause();
        PayHost.tap(transfer.findViewById(R.id.btn_next));
        AppHost.awaitToast(PayHost.DECLINED);
    }

    @Test
    public void receiveAmountAboveTheLimitPassedInIsRefused() {
        // The limit "100" is passed in at start, so entering 200 exceeds it and shows the
        // highest-amount message.
        SetMoneyActivity.start(host.main, "100");
        SetMoneyActivity set = AppHost.launchNext(SetMoneyActivity.class);
        ((EditText) set.findViewById(R.id.cet_set_money)).setText("200");
        PayHost.tap(set.findViewById(R.id.btn_next));
        assertEquals(set.getString(R.string.jrmf_w_highest_amount), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void walletFromMineIsDeclined() {
        PayHost.tap(host.main.findViewById(R.id.mine_wallet_stv));
        AppHost.launchNext(MyWalletActivity.class);
        AppHost.awaitToast(PayHost.DECLINED);
    }

    @Test
    public void openingARedPacketBubbleIsDeclined() {
        PayHost.tap(host.bubbleFromFriend("RCJrmf:RpMsg",
                "{\"Bribery_ID\":\"rp1\",\"Bribery_Name\":\"红包\",\"Bribery_Message\":\"恭喜发财\",\"content\":\"[红包]\"}"));
        AppHost.awaitToast(PayHost.DECLINED);
        // The declined packet "rp1" is not recorded as held by the user.
        assertFalse(com.garnonex.chat.chat.utils.UserManager.getInstance().hasRedPacket("rp1"));
    }

    @Test
    public void merchantQrOrderIsDeclined() {
        com.garnonex.chat.chat.main.ui.activity.ScannerActivity.start(host.main);
        com.garnonex.chat.chat.main.ui.activity.ScannerActivity scanner =
                AppHost.launchNext(com.garnonex.chat.chat.main.ui.activity.ScannerActivity.class);
        com.google.zxing.Result read = new com.google.zxing.Result("MFPAY:shop-42", null, null, com.google.zxing.BarcodeFormat.QR_CODE);
        // A ZXing result carrying the MFPAY text is parsed and fed straight into the completion
        // callback, skipping the camera.
        scanner.onScannerCompletion(read, com.google.zxing.client.result.ResultParser.parseResult(read), null);
        AppHost.awaitToast(PayHost.DECLINED);
    }

    @Test
    public void grabAllInAGroupIsDeclined() {
        // The friend creates a group with the signed-in user as a member, and its id is read from
        // data.groupId.
        String group = AppHost.post(host.friend, "interface/group.ashx", "action", "create", "groupname", "G",
                "member", host.me.getUserid()).getJSONObject("data").getString("groupId");
        com.garnonex.chat.chat.groupmanger.RpNoticeActivity.start(host.main, group);
        AppHost.awaitNextScreen();
        android.app.Activity notice = AppHost.launchNext(com.garnonex.chat.chat.groupmanger.RpNoticeActivity.class);
        AppHost.awaitToast(PayHost.DECLINED);
        PayHost.tap(((com.garnonex.chat.chat.widget.TitleBar) notice.findViewById(R.id.toolbar)).getRightButton());
        // Tapping the right button with no packet chosen gives a selection-required toast.
        assertEquals("请先选择红包", ShadowToast.getTextOfLatestToast());
    }
}
