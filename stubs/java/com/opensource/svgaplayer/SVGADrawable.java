// Stand-in for SVGAPlayer (com.opensource.svgaplayer): the drawable of an animation; with no frames
// to draw it shows only the dynamic texts, centred.
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import java.util.Map;

public class SVGADrawable extends Drawable {
    private final SVGADynamicEntity mDynamic;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this(videoItem, new SVGADynamicEntity());
    }

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        mDynamic = dynamicItem;
    }

    @Override
    public void draw(Canvas canvas) {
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
