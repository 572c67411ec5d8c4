/*
 * Checks a cold start with nobody logged in. The application class and its object store are set
 * up, and the splash screen forwards to the landing screen. The landing background scrolls back
 * once it reaches its end, and the landing button opens the login screen.
 */
package com.garnonex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnonex.chat.chat.login.ui.activity.LoginActivity;
import com.garnonex.chat.chat.login.ui.activity.LoginMovieActivity;
import com.garnonex.chat.chat.login.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void startsFromTheLauncherToTheLandingScreenWhenNobodyIsLoggedIn() {
        AppHost.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof SophixStubApplication);
        assertNotNull(App.getBoxStore());

        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginMovieActivity.class.getName(), next.getComponent().getClassName());

        LoginMovieActivity landing = Robolectric.buildActivity(LoginMovieActivity.class, next).setup().get();
        // the background scrolls by itself and starts over once the image's end is on screen
        ScrollView background = landing.findViewById(R.id.bg);
        // end is the largest scroll offset, the content's height minus the visible height. It must
        // be positive, because otherwise scrolling to it would show nothing.
        int end = background.getChildAt(0).getHeight() - background.getHeight();
        assertTrue(end > 0);
        background.scrollTo(0, end);
        // After the jump to the end, any smaller offset means the background started over. This
        // needs the main looper to run, which await does.
        AppHost.await("the background starting over", () -> background.getScrollY() < end);
        landing.findViewById(R.id.login_movie_sb).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
