/*
 * Checks that the favourites screen reached from the Mine tab shows only the signed-in user's own
 * items. Ann and Bob each save the same message on the backend; Ann then signs in and opens her
 * collection, which must hold exactly one item showing today's date.
 */
package com.garnonex.chat.chat;

import static com.garnonex.chat.AppHost.user;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.main.ui.activity.MyCollectionsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favourites: the list a user reaches from the Mine tab shows what they kept, and only theirs. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    @Before
    public void host() {
        AppHost.start();
    }

    @After
    public void close() {
        Scene.closeAll();
    }

    @Test
    public void mineTabListsTheUsersOwnFavourites() {
        RegisterBean ann = user("Ann"), bob = user("Bob");
        // The two favourites describe the same Bob-to-Ann message and differ only in owner, msguid
        // and content, so a count of one shows Bob's copy is left out.
        for (RegisterBean who : new RegisterBean[]{ann, bob}) {
            AppHost.ok(AppHost.post(who, "interface/message.ashx", "action", "personal_favourite", "msguid", "m-" + who.getUserid(),
                    "objectname", "RC:TxtMsg", "channeltype", "person", "fromuserid", bob.getUserid(), "touserid", ann.getUserid(),
                    "content", "kept by " + who.getNickname()));
        }
        MainActivity main = AppHost.login(ann);
        main.findViewById(R.id.mine_collection_stv).performClick();
        // Scene.open builds the activity from the intent the click started and records it for the
        // teardown to destroy.
        MyCollectionsActivity list = Scene.open(MyCollectionsActivity.class);
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        AppHost.await("the favourites", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        assertEquals(1, rv.getAdapter().getItemCount());
        // The pattern ends in a space, and that space is part of the text searched for.
        String today = new SimpleDateFormat("yyyy-MM-dd ").format(new Date());
        AppHost.await("a readable date", () -> AppHost.texts(rv).contains(today));
    }
}
