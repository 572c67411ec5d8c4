/*
 * Tests the me tab and the games list. A user from AppHost.user is logged in, and screens are
 * reached by clicks and AppHost.launchNext. Pages opened in the app's browser are checked through
 * Device.page, which reads the last URL loaded by the system web view behind that browser.
 */
package com.garnonex.chat.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.main.bean.GameRecommenItem;
import com.garnonex.chat.chat.main.ui.activity.GameRecommendActivity;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.main.ui.activity.WebDetailActivity;
import com.garnonex.chat.chat.utils.Constant;
import com.garnonex.chat.chat.widget.TitleBar;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Before
    public void phone() {
        AppHost.start();
    }

    @Test
    public void meTabShowsTheProfileAndOpensHelpInTheBrowser() {
        RegisterBean ann = AppHost.user("Ann");
        MainActivity main = AppHost.login(ann);
        // The profile views read below belong to the tab opened here.
        AppHost.tab(main, 3);
        assertEquals("Ann", ((TextView) main.findViewById(R.id.my_name_tv)).getText().toString());
        // a new user has no face URL: the default portrait, under the white "头像" label
        assertNotNull(((ImageView) main.findViewById(R.id.img_my_portrait)).getDrawable());
        // a new account has no account id yet
        assertEquals("账号：未设置", ((TextView) main.findViewById(R.id.my_account_tv)).getText().toString());

        main.findViewById(R.id.mine_help_stv).performClick();
        WebDetailActivity help = AppHost.launchNext(WebDetailActivity.class);
        // The help screen must carry its title and have loaded the fixed help URL from Constant.
        assertEquals("帮助", ((TitleBar) help.findViewById(R.id.toolbar)).getTitleTv().getText().toString());
        assertEquals(Constant.HELP_URL, Device.page(help.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** The games screen as the "me" tab opens it with a list: a tap opens the game's page. */
    @Test
    public void aRecommendedGameOpensItsPage() {
        RegisterBean ann = AppHost.user("Ann");
        MainActivity main = AppHost.login(ann);
        GameRecommenItem game = new GameRecommenItem();
        game.setAppName("Go");
        game.setUrl("https://agent.example/games/go");
        ArrayList<GameRecommenItem> list = new ArrayList<>();
        list.add(game);
        // GameRecommendActivity.start is called directly with a one-item list instead of going
        // through the me tab.
        GameRecommendActivity.start(main, list);
        GameRecommendActivity games = AppHost.launchNext(GameRecommendActivity.class);
        // AppHost.row gives the list's first row, whose name and click are tested.
        View row = AppHost.row(games.findViewById(R.id.live_rv), 0);
        assertEquals("Go", ((TextView) row.findViewById(R.id.game_name)).getText().toString());
        row.performClick();
        WebDetailActivity page = AppHost.launchNext(WebDetailActivity.class);
        // Tapping the row opens the browser on the game's own URL, unchanged.
        assertEquals("https://agent.example/games/go", Device.page(page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
