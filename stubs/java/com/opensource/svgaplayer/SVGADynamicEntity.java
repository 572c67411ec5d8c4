// Stand-in for SVGAPlayer (com.opensource.svgaplayer): texts to draw into an animation, by layer key.
package com.opensource.svgaplayer;

import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {
    final Map<String, String> texts = new HashMap<>();
    final Map<String, TextPaint> paints = new HashMap<>();

    public void setDynamicText(String text, TextPaint paint, String forKey) {
        texts.put(forKey, text);
        paints.put(forKey, paint);
    }
}
