package com.garnonex.chat.chat.widget.floatball.cfg;

import android.graphics.drawable.Drawable;

/**
 * What the float ball looks like and where it starts: its size in pixels, its icon (a drawable or
 * an image URL) and the screen edge it sits on.
 */
public class FloatBallCfg {
    public final int mSize;
    public final Drawable mIcon;
    public final String mIconUrl;
    public final Gravity mGravity;

    public FloatBallCfg(int size, Drawable icon, Gravity gravity) {
        this(size, icon, null, gravity);
    }

    public FloatBallCfg(int size, String iconUrl, Gravity gravity) {
        this(size, null, iconUrl, gravity);
    }

    private FloatBallCfg(int size, Drawable icon, String iconUrl, Gravity gravity) {
        mSize = size;
        mIcon = icon;
        mIconUrl = iconUrl;
        mGravity = gravity;
    }

    /**
     * The ball starts vertically centred against the left or the right edge.
     */
    public enum Gravity {
        LEFT_CENTER(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL),
        RIGHT_CENTER(android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL);

        private final int mValue;

        Gravity(int value) {
            mValue = value;
        }

        public int getGravity() {
            return mValue;
        }
    }
}
