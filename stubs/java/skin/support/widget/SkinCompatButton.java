// Stand-in for Android-skin-support (skin.support): a plain Button (only the default skin exists).
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SkinCompatButton extends android.widget.Button {
    public SkinCompatButton(Context context) {
        super(context);
    }

    public SkinCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCompatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
