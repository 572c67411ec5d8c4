// Stand-in for UniversalToast (xyz.bboylin.universialtoast): a Toast showing an icon and the text
// on a rounded background of the given colour.
package xyz.bboylin.universialtoast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public final class UniversalToast {
    private final Context mContext;
    private final Toast mToast;
    private final LinearLayout mView;
    private final ImageView mIcon;
    private final GradientDrawable mBackground = new GradientDrawable();

    private UniversalToast(Context context, String text, int duration) {
        mContext = context;
        mToast = Toast.makeText(context, text, duration);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setPadding(pad, pad, pad, pad);
        mBackground.setCornerRadius(8 * density);
        mBackground.setColor(0xCC000000);
        mView.setBackground(mBackground);
        mIcon = new ImageView(context);
        mView.addView(mIcon);
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(pad / 2, 0, 0, 0);
        mView.addView(tv);
        mToast.setView(mView);
    }

    /** type chooses a look in the library; here the icon and colour set afterwards make it. */
    public static UniversalToast makeText(Context context, String text, int duration, int type) {
        return new UniversalToast(context, text, duration);
    }

    public UniversalToast setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    public UniversalToast setColor(int colorRes) {
        mBackground.setColor(ContextCompat.getColor(mContext, colorRes));
        return this;
    }

    public UniversalToast setIcon(int drawableRes) {
        mIcon.setImageResource(drawableRes);
        return this;
    }

    public void show() {
        mToast.show();
    }
}
