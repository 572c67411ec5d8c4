/*
 * A popup offering copy and relay actions that forwards each tap to a PopupClick callback. The
 * callback must be given through setCallback before the popup is tapped, since the click listeners
 * read the field at tap time. showPopupWindow toggles the popup, placing it relative to an anchor
 * view with offsets converted from dp.
 */
package com.garnonex.chat.chat.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garnonex.chat.R;

public class ConversationListRelayWindow extends PopupWindow {

    private Context mContext;
    private PopupClick callback;

    /**
     * Wraps its content, takes focus and closes on outside touches; the animation comes from
     * R.style.AnimationPreview.
     */
    public ConversationListRelayWindow(Context context) {
        mContext = context;
        callback = callback;

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.popupwindow_conversion_list_relay, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setOutsideTouchable(true);

        this.update();

        // A fully transparent background, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        setAnimationStyle(R.style.AnimationPreview);

        contentView.findViewById(R.id.copy_layout).setOnClickListener(v -> callback.copyClick());
        contentView.findViewById(R.id.relay_layout).setOnClickListener(v -> callback.relayClick());
    }

    public void setCallback(PopupClick click) {
        this.callback = click;
    }

    /**
     * Shows the popup above the given view, or dismisses it if it is already showing.
     */
    public void showPopupWindow(View antiView) {
        if (!this.isShowing()) {
            int w = antiView.getWidth();
            // With density 2 and a 400 × 100 px anchor, x = 200 − 130 = 70 and y = −90 − 50 =
            // −140, which lines the middle of a 130 × 90 dp popup up with the anchor's middle.
            int x = w / 2 - dip2px(65);
            int y = -(dip2px(90) / 2) - antiView.getHeight() / 2;
            showAsDropDown(antiView, x, y);
        } else {
            this.dismiss();
        }
    }

    private int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, so 65 dp at density 1.5 gives 97.5 + 0.5, or 98
        // px.
        return (int) (dpValue * scale + 0.5f);
    }


    public interface PopupClick {
        void copyClick();

        void relayClick();
    }
}
