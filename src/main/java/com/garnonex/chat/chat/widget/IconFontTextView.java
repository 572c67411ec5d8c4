/*
 * A TextView that always uses the font loaded from the app's icon font asset, so the characters it
 * shows appear as that font's glyphs.
 */
package com.garnonex.chat.chat.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.garnonex.chat.chat.utils.PinyinUtils;

/**
 * TextView drawn with the app's icon font (assets/fonts/ocnyangfont.ttf), so icon strings show as
 * glyphs.
 */
public class IconFontTextView extends AppCompatTextView {

    public IconFontTextView(Context context) {
        super(context);
        applyIconFont(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyIconFont(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyIconFont(context);
    }

    /**
     * Called after super() in all three constructors, so this typeface replaces any typeface set
     * by XML attributes or styles.
     */
    private void applyIconFont(Context context) {
        Typeface iconFont = PinyinUtils.getTypeface("fonts/ocnyangfont.ttf", context);
        setTypeface(iconFont);
    }
}
