/*
 * Shows a landing screen whose background image scrolls by itself inside a ScrollView, with
 * buttons leading to sign-in and registration. A java.util.Timer runs while the screen is in the
 * foreground: onResume creates it, each tick posts a 2-pixel scroll to the UI thread, and onPause
 * or onDestroy cancel and drop it. When started with the kicked flag, it first shows a dialog
 * built from the other_devices layout. Back needs two presses within two seconds, after which the
 * task is moved to the background instead of finished.
 */
package com.garnonex.chat.chat.login.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvirex.base.mvp.BaseView;
import com.garnonex.chat.R;
import com.garnonex.chat.base.CommonActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频界面。
 *
 */

public class LoginMovieActivity extends CommonActivity {
    /**
     * Intent extra key read in initData; when it is absent, the value is false.
     */
    public static final String ISKICKED = "isKicked";

    ImageView mLoginMovieSb;
    ImageView mLoginRegisterMovieSb;
    ImageView mImageView;
    ScrollView mScrollView;
    private Timer mTimer;

    public static void start(Context context) {
        start(context, false);
    }

    public static void start(Context context, boolean isKicked) {
        Intent intent = new Intent(context, LoginMovieActivity.class);
        intent.putExtra(ISKICKED, isKicked);
        // CLEAR_TOP removes activities above an existing instance, and NEW_TASK lets callers
        // without an activity context start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        if (getIntent().getBooleanExtra(ISKICKED, false)) {
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            final Window window1 = dialog.getWindow();
            window1.setContentView(R.layout.other_devices);
            final TextView ok = window1.findViewById(R.id.ok);
            // A tap on OK closes the dialog; the notice appears only when the activity starts with
            // the flag set.
            ok.setOnClickListener(view -> dialog.cancel());
        }
        // background scrolls on its own; ignore user touches
        mScrollView.setOnTouchListener((view, motionEvent) -> true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check prevents a second timer if onResume runs while one is still active.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The views are moved on the UI thread; the timer only paces the steps.
                    mScrollView.post(() -> {
                        mScrollView.scrollBy(0, 2);
                        // The scroll loops back to the top once the image's bottom edge reaches
                        // the bottom of the screen, where the ScrollView stops scrolling.
                        int bottom = mImageView.getMeasuredHeight() - mScrollView.getHeight() - mScrollView.getScrollY();
                        // With an image 3000 px tall in a 1000 px view, the loop resets once
                        // scrollY reaches 2000.
                        if (bottom <= 0) mScrollView.scrollTo(0, 0);
                    });
                }
            }, 0, 50);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTimer != null) {
            mTimer.cancel();
            // A cancelled Timer cannot be scheduled again, so it is dropped and onResume builds a
            // new one.
            mTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mImageView = null;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_movie_sb:
                LoginActivity.start(this);

                break;
            case R.id.login_register_movie_sb:
                RegisterActivity.start(this);
                break;
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_activity_login_movie;
    }

    @Override
    public BaseView attachPresenterView() {
        return null;
    }

    @Override
    public int statusBarBGColor() {
        return 1;
    }

    @Override
    public boolean statusBarLightModel() {
        return false;
    }

    private long exitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // exitTime starts at 0, so the first press always shows the toast; a second press
            // within 2000 ms, for example 1500 ms later, sends the task to the back.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showErrorToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();

            } else {
                moveTaskToBack(false);
            }
            // Returning true consumes the event, so the default back handling does not finish the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
