/*
 * Checks the Alipay paths on a freshly started host: authorising from the Me tab and opening the
 * red-packet list. Each is expected to show the server's decline as a toast. Every test logs in
 * its own new user, and the decline text and the toast wait come from CloudWalletTest.
 */
package com.garnonex.chat.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.alipay.AlipayAuthActivity;
import com.garnonex.chat.chat.alipay.AlipayRedPacketListActivity;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Alipay red packets (from the Me tab, and their list); alipay.service.example is billing and declines. */
@RunWith(RobolectricTestRunner.class)
public class AlipayTest {

    @Before
    public void host() {
        AppHost.start();
    }

    @Test
    public void authorisingAlipayFromTheMeTabIsDeclined() {
        MainActivity main = AppHost.login(AppHost.user("Ali"));
        ((ViewPager) main.findViewById(R.id.main_vp)).setCurrentItem(3);
        AppHost.await("the Me tab", () -> true);
        View row = main.findViewById(R.id.mine_alipay_stv);
        // The row is only shown while the server's setting enables it, so this fails first if that
        // setting changes.
        assertEquals("shown while the server's alipayenable is 1", View.VISIBLE, row.getVisibility());
        row.performClick();
        AlipayAuthActivity auth = AppHost.launchNext(AlipayAuthActivity.class);
        // The switch sends the authorisation request. The decline must then arrive as a toast
        // while the screen stays open.
        auth.findViewById(R.id.im_alipay_auth_sb).performClick();
        CloudWalletTest.awaitShown(CloudWalletTest.DECLINED);
        assertFalse(auth.isFinishing());
    }

    @Test
    public void myAlipayPacketsShowTheDecline() {
        MainActivity main = AppHost.login(AppHost.user("Alma"));
        AlipayRedPacketListActivity.start(main);
        AppHost.launchNext(AlipayRedPacketListActivity.class);
        // The list screen puts its own load-error prefix before the server's message.
        CloudWalletTest.awaitShown("红包列表获取异常:" + CloudWalletTest.DECLINED);
    }
}
