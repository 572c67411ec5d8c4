// Stand-in for RongCloud IM 2.x ProviderContainerView: holds the bubble view a message provider made, one
// per provider class, re-used when the row is recycled.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.widget.provider.IContainerItemProvider;

public class ProviderContainerView extends FrameLayout {
    private final Map<Class<?>, View> views = new HashMap<>();

    public ProviderContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows (making it on first use) the provider's view and returns it. */
    public View inflate(IContainerItemProvider<?> provider) {
        View v = views.get(provider.getClass());
        if (v == null) {
            v = provider.newView(getContext(), this);
            views.put(provider.getClass(), v);
        }
        if (getChildCount() != 1 || getChildAt(0) != v) {
            removeAllViews();
            addView(v);
        }
        return v;
    }
}
