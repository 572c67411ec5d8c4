// Stand-in for zxing-scanner (com.mylhyl.zxing.scanner): the camera scanning view. The camera is a
// device this stand-in has no access to, so it is a plain view showing the prompt text; it never
// scans, and the preview and torch calls do nothing.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ScannerView extends FrameLayout {
    private final TextView mText;
    private OnScannerCompletionListener mListener;

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = new TextView(context);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        mListener = listener;
    }

    public void setDrawText(String text, boolean bottom) {
        mText.setText(text);
        ((LayoutParams) mText.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | (bottom ? Gravity.BOTTOM : Gravity.TOP);
        mText.requestLayout();
    }

    public void setDrawTextColor(int color) {
        mText.setTextColor(color);
    }

    public void setScanMode(String mode) {
    }

    public void setLaserGridLineResId(int resId) {
    }

    public void isScanFullScreen(boolean fullScreen) {
    }

    public void toggleLight(boolean on) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void restartPreviewAfterDelay(long delayMS) {
    }
}
