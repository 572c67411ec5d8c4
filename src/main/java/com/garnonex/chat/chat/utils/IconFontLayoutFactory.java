/*
 * Inflater factory that gives every inflated TextView, including subclasses such as buttons and
 * edit fields, one icon font loaded from assets. Views are first created by the AppCompat
 * delegate. Fully qualified class names the delegate leaves unhandled are created by reflection
 * when they extend TextView.
 */
package com.garnonex.chat.chat.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.LayoutInflaterFactory;
import android.support.v7.app.AppCompatDelegate;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class IconFontLayoutFactory implements LayoutInflaterFactory {
    /**
     * Loaded once per process by the first constructor call and shared by all factory instances.
     */
    private static Typeface sTypeface;
    private AppCompatDelegate mAppCompatDelegate;

    public IconFontLayoutFactory(Context context, AppCompatDelegate appCompatDelegate) {
        if (sTypeface == null) {
            sTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/ocnyangfont.ttf");
        }
        this.mAppCompatDelegate = appCompatDelegate;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = mAppCompatDelegate.createView(parent, name, context, attrs);
        // A dot marks a fully qualified custom class. Bare names the delegate leaves null fall
        // back to the inflater's own creation, which then skips the typeface.
        if (view == null && name.indexOf('.') != -1) {
            view = createTextViewSubclass(name, context, attrs);
        }
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(sTypeface);
        }
        return view;
    }

    private static View createTextViewSubclass(String name, Context context, AttributeSet attrs) {
        try {
            Class<?> clazz = context.getClassLoader().loadClass(name);
            // Classes that are not TextViews return null so the inflater builds them itself,
            // without the font.
            if (!TextView.class.isAssignableFrom(clazz)) {
                return null;
            }
            // This needs a public (Context, AttributeSet) constructor; a class without one, or any
            // reflection failure, yields null.
            return (View) clazz.getConstructor(Context.class, AttributeSet.class)
                    .newInstance(context, attrs);
        } catch (Exception e) {
            return null;
        }
    }
}
