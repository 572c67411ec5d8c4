// Stand-in for Android-skin-support (skin.support): a plain support Toolbar (only the default skin exists).
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SkinCompatToolbar extends android.support.v7.widget.Toolbar {
    public SkinCompatToolbar(Context context) {
        super(context);
    }

    public SkinCompatToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCompatToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
