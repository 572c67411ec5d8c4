/*
 * Drives the WePay wallet entry points on a signed-in account from PayHost and checks that each
 * one ends in the server's decline or in the prompt to open the wallet. signIn builds a new
 * PayHost before every test, so the users and the main screen are never shared between tests. The
 * paths start from the Me row, the chat "+" panel plugin, a packet bubble sent by the friend, and
 * the group grab-all screen. Dialogs are awaited by their exact message, and their buttons are
 * pressed through PayHost.tap, which idles the main looper before and after the click.
 */
package com.garnonex.chat.pay;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.EditText;

import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.wepay.WePayIdentityAuthenticationActivity;
import com.garnonex.chat.chat.wepay.WePayWalletDetailActivity;
import com.garnonex.chat.rong.extension.wepay.WePayPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongExtension;

/** WePay: no wallet can be opened, since FiveUPay and the walletco server decline. */
@RunWith(RobolectricTestRunner.class)
public class WePayTest {
    /**
     * This is the prompt that both the chat plugin and the packet bubble raise when there is no
     * wallet. awaitDialog compares it character for character, so any change to the app's text
     * must be copied here.
     */
    private static final String NOT_OPEN = "暂未开通微包功能,是否前往开通!";
    private PayHost host;

    @Before
    public void signIn() {
        // The constructor starts the host, registers two users and logs in the first one, so
        // host.main is that user's main screen.
        host = new PayHost();
    }

    @Test
    public void walletFromMineAsksForRealNameThenCreationIsDeclined() {
        PayHost.tap(host.main.findViewById(R.id.mine_we_pay_stv));
        AppHost.launchNext(WePayWalletDetailActivity.class);
        // The real-name dialog comes first. Its positive button has to lead to the identity
        // screen, which launchNext expects as the next started activity.
        PayHost.tap(PayHost.awaitDialog("根据国家法规的要求，你需要进行身份信息完善，才能继续使用该功能").getButton(DialogInterface.BUTTON_POSITIVE));
        WePayIdentityAuthenticationActivity auth = AppHost.launchNext(WePayIdentityAuthenticationActivity.class);
        ((EditText) auth.findViewById(R.id.im_name_et)).setText("安妮");
        ((EditText) auth.findViewById(R.id.phone_input_et)).setText("13912345678");
        ((EditText) auth.findViewById(R.id.id_card_input_et)).setText("1101011990");
        PayHost.tap(auth.findViewById(R.id.next_btn));
        // The ten-digit ID is rejected before any request is made, so its toast can be checked
        // straight after the tap.
        assertEquals("身份证号异常，请检查后重新输入", ShadowToast.getTextOfLatestToast());
        ((EditText) auth.findViewById(R.id.id_card_input_et)).setText("110101199001011234");
        PayHost.tap(auth.findViewById(R.id.next_btn));
        // The confirm dialog repeats the phone number and ID number with the app's own spacing and
        // line breaks. The negative button is pressed here, and the decline toast is awaited after
        // it.
        PayHost.tap(PayHost.awaitDialog("手机号:13912345678 \n  \n身份证号:110101199001011234").getButton(DialogInterface.BUTTON_NEGATIVE));
        AppHost.awaitToast("支付服务未开通");
    }

    @Test
    public void chatPluginOffersToOpenTheWallet() {
        RongExtension ext = host.openChat("PRIVATE", host.friend.getUserid());
        // onClick is called directly with the extension's fragment instead of tapping the panel.
        // plugin returns null when the panel has no WePayPlugin, so this line then fails with a
        // NullPointerException.
        PayHost.plugin(ext, WePayPlugin.class).onClick(ext.getFragment(), ext);
        PayHost.tap(PayHost.awaitDialog(NOT_OPEN).getButton(DialogInterface.BUTTON_POSITIVE));
        AppHost.launchNext(WePayIdentityAuthenticationActivity.class);
    }

    @Test
    public void openingAPacketBubbleOffersToOpenTheWallet() {
        // The content is the packet's JSON as the friend sends it. Tapping the first bubble in the
        // chat with him raises the open-wallet prompt.
        PayHost.tap(host.bubbleFromFriend("SX:WePayRpMsg",
                "{\"Bribery_ID\":\"wp1\",\"Bribery_Name\":\"微包\",\"Bribery_Message\":\"恭喜发财\",\"extra\":\"sn1\"}"));
        PayHost.tap(PayHost.awaitDialog(NOT_OPEN).getButton(DialogInterface.BUTTON_NEGATIVE));
        // Refusing must start nothing. getNextStartedActivity also takes the intent off the queue
        // if there is one.
        assertEquals(null, org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void grabAllInAGroupIsDeclined() {
        // start queues the intent, and launchNext builds the screen from it. The screen is
        // expected to show the decline toast by itself, without a tap.
        com.garnonex.chat.chat.groupmanger.WePayRpNoticeActivity.start(host.main, "1");
        AppHost.launchNext(com.garnonex.chat.chat.groupmanger.WePayRpNoticeActivity.class);
        AppHost.awaitToast(PayHost.DECLINED);
    }
}
