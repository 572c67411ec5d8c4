// Stand-in for SVGAPlayer (com.opensource.svgaplayer): the drawable of an animation. With no decoded
// frames it draws a plain circle, grey on the first frame and red once played, and the dynamic texts
// centred over it.
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import java.util.Map;

public class SVGADrawable extends Drawable {
    private final SVGADynamicEntity mDynamic;
    private final Paint mShape = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The frame shown: 0 is the first, any other the end of the animation. */
    int currentFrame;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this(videoItem, new SVGADynamicEntity());
    }

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        mDynamic = dynamicItem;
    }

    @Override
    public void draw(Canvas canvas) {
        mShape.setColor(currentFrame == 0 ? 0xFF999999 : 0xFFD84E43);
        canvas.drawCircle(getBounds().exactCenterX(), getBounds().exactCenterY(),
                Math.min(getBounds().width(), getBounds().height()) / 2f, mShape);
        for (Map.Entry<String, String> e : mDynamic.texts.entrySet()) {
            TextPaint p = mDynamic.paints.get(e.getKey());
            float x = getBounds().centerX() - p.measureText(e.getValue()) / 2;
            float y = getBounds().centerY() - (p.ascent() + p.descent()) / 2;
            canvas.drawText(e.getValue(), x, y, p);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
