// Stand-in for SVGAPlayer (com.opensource.svgaplayer): an ImageView that would play an SVGA
// animation; with no frames here, playing shows the drawable as it is.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    public enum FillMode { Forward, Backward }

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillMode(FillMode fillMode) {
    }

    public void setLoops(int loops) {
    }

    public void startAnimation() {
        invalidate();
    }

    public void stepToFrame(int frame, boolean andPlay) {
        invalidate();
    }
}
