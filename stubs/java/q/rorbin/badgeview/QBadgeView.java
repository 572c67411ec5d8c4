// Stand-in for BadgeView (q.rorbin.badgeview): draws a rounded text badge (white text on a red or
// given colour) in a corner of the target view, through the target's overlay.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

/**
 * This stub is a Drawable in the target's overlay, unlike QBadgeView, which is itself a View that
 * bindTarget puts around the target in the target's parent.
 */
public class QBadgeView extends Drawable implements Badge {
    private final Paint mBg = new Paint(Paint.ANTI_ALIAS_FLAG), mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mPad;
    private View mTarget;
    private String mBadgeText = "";
    private int mGravity = Gravity.END | Gravity.TOP;
    private boolean mShown;

    public QBadgeView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mPad = 4 * density;
        mBg.setColor(0xFFE84E40);
        mText.setColor(Color.WHITE);
        mText.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public Badge bindTarget(View target) {
        mTarget = target;
        target.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                place();
            }
        });
        return this;
    }

    @Override
    public Badge setBadgeText(String text) {
        mBadgeText = text == null ? "" : text;
        mShown = !mBadgeText.isEmpty();
        place();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        mBg.setColor(color);
        invalidateSelf();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mGravity = gravity;
        place();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // The animate flag is ignored in this stub, unlike QBadgeView, which plays a hiding
        // animation when it is true.
        mShown = false;
        place();
    }

    private void place() {
        if (mTarget == null) return;
        mTarget.getOverlay().remove(this);
        if (!mShown) return;
        int w = (int) (mText.measureText(mBadgeText) + 2 * mPad), h = (int) (mText.getFontSpacing() + mPad);
        int hg = Gravity.getAbsoluteGravity(mGravity, mTarget.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int left = hg == Gravity.LEFT ? 0 : hg == Gravity.CENTER_HORIZONTAL ? (mTarget.getWidth() - w) / 2 : mTarget.getWidth() - w;
        int vg = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
        int top = vg == Gravity.BOTTOM ? mTarget.getHeight() - h : vg == Gravity.CENTER_VERTICAL ? (mTarget.getHeight() - h) / 2 : 0;
        setBounds(left, top, left + w, top + h);
        mTarget.getOverlay().add(this);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        RectF r = new RectF(getBounds());
        canvas.drawRoundRect(r, r.height() / 2, r.height() / 2, mBg);
        canvas.drawText(mBadgeText, r.left + mPad, r.centerY() - (mText.ascent() + mText.descent()) / 2, mText);
    }

    @Override
    public void setAlpha(int alpha) {
        mBg.setAlpha(alpha);
        mText.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mText.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
