// Stand-in for SVGAPlayer (com.opensource.svgaplayer): an ImageView that plays an SVGA animation.
// With no frames here, playing ends at once: on the last frame (FillMode.Forward) or back on the
// first (FillMode.Backward).
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    public enum FillMode { Forward, Backward }

    private FillMode mFillMode = FillMode.Forward;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillMode(FillMode fillMode) {
        mFillMode = fillMode;
    }

    public void setLoops(int loops) {
    }

    public void startAnimation() {
        showFrame(mFillMode == FillMode.Forward ? 1 : 0);
    }

    public void stepToFrame(int frame, boolean andPlay) {
        if (andPlay) startAnimation();
        else showFrame(frame);
    }

    private void showFrame(int frame) {
        if (getDrawable() instanceof SVGADrawable) ((SVGADrawable) getDrawable()).currentFrame = frame;
        invalidate();
    }
}
