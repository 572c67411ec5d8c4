package com.garnonex.chat.chat.widget.floatball.manger;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.chat.widget.floatball.FloatBall;
import com.garnonex.chat.chat.widget.floatball.cfg.FloatBallCfg;
import com.garnonex.chat.chat.widget.floatball.menu.FloatMenuCfg;

/**
 * Puts one float ball over an activity's content. show() adds the ball to the activity's window
 * and hide() takes it away again; the ball is built on the first show().
 */
public class FloatBallManager {
    private final Activity mActivity;
    private final FloatBallCfg mBallCfg;
    private FloatBall mFloatBall;
    private OnFloatBallClickListener mClickListener;
    private String mBackgroundUrl;

    public FloatBallManager(Activity activity, FloatBallCfg ballCfg) {
        this(activity, ballCfg, null);
    }

    /**
     * The menu config sizes a menu of items around the ball; since no screen adds items (see
     * getMenuItemSize), the ball behaves as without one.
     */
    public FloatBallManager(Activity activity, FloatBallCfg ballCfg, FloatMenuCfg menuCfg) {
        mActivity = activity;
        mBallCfg = ballCfg;
    }

    /**
     * Number of items in the ball's menu. No screen adds menu items, so this is 0 with or without
     * a FloatMenuCfg, and a tap on the ball always goes to the click listener.
     */
    public int getMenuItemSize() {
        return 0;
    }

    public void setOnFloatBallClickListener(OnFloatBallClickListener listener) {
        mClickListener = listener;
    }

    public void show() {
        if (mFloatBall == null) {
            mFloatBall = new FloatBall(mActivity);
            mFloatBall.setOnClickListener(v -> {
                if (mClickListener != null) {
                    mClickListener.onFloatBallClick();
                }
            });
            loadIcon();
        }
        if (mFloatBall.getParent() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mBallCfg.mSize, mBallCfg.mSize,
                    mBallCfg.mGravity.getGravity());
            ViewGroup content = mActivity.findViewById(android.R.id.content);
            content.addView(mFloatBall, lp);
        }
    }

    public void hide() {
        if (mFloatBall != null && mFloatBall.getParent() != null) {
            ((ViewGroup) mFloatBall.getParent()).removeView(mFloatBall);
        }
    }

    /**
     * Shows the image at this URL on the ball instead of the configured icon, now if the ball
     * exists and on its first show() otherwise. An empty URL keeps the configured icon.
     */
    public void setBackground(String url) {
        mBackgroundUrl = TextUtils.isEmpty(url) ? null : url;
        if (mFloatBall != null) {
            loadIcon();
        }
    }

    /**
     * Goes back to the icon given in the FloatBallCfg.
     */
    public void resetBackground() {
        setBackground(null);
    }

    private void loadIcon() {
        String url = mBackgroundUrl != null ? mBackgroundUrl : mBallCfg.mIconUrl;
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderUtils.displayCircle(mActivity, mFloatBall, url);
        } else {
            mFloatBall.setImageDrawable(mBallCfg.mIcon);
        }
    }

    public interface OnFloatBallClickListener {
        void onFloatBallClick();
    }
}
