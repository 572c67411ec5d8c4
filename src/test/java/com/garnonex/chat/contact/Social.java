package com.garnonex.chat.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/** People and friendships made on other devices, and reading what a list shows. */
final class Social {
    static final String PASSWORD = "pwd12345";

    private Social() {
    }

    static RegisterBean user(String nickname) {
        return AppHost.register(AppHost.newPhone(), PASSWORD, nickname);
    }

    static MainActivity login(RegisterBean user) {
        // The store outlives a test here: sign out of the last test's account as the app does.
        if (UserCache.getUser() != null) {
            RongIM.getInstance().logout();
            UserManager.getInstance().clearUserData();
            UserCache.clearCacheData();
        }
        return AppHost.loginThroughUi(user.getPhone(), PASSWORD);
    }

    /** b asks, a agrees (both on their own devices). */
    static void befriend(RegisterBean a, RegisterBean b) {
        assertEquals(200, AppHost.post(b, "interface/friend.ashx", "action", "add", "targetid", a.getUserid(),
                "remark", "hi").getIntValue("code"));
        assertEquals(200, AppHost.post(a, "interface/friend.ashx", "action", "agree", "targetid", b.getUserid())
                .getIntValue("code"));
    }

    static JSONArray list(RegisterBean as, String action) {
        return AppHost.post(as, "interface/friend.ashx", "action", action).getJSONArray("data");
    }

    /** Taps a tab of the home screen (0 chats, 1 contacts, 2 topics, 3 me) and returns the tab's fragment. */
    static <T extends Fragment> T tab(MainActivity main, int index, Class<T> type) {
        ((ViewGroup) main.findViewById(R.id.main_indicator)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(main, type);
    }

    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The rows a list shows now (laid out as on a phone screen). */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The texts that the given view id shows in each row. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            View v = row.findViewById(id);
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    static View row(RecyclerView list, int id, String text) {
        for (View row : rows(list)) {
            View v = row.findViewById(id);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return row;
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list, id));
    }
}
