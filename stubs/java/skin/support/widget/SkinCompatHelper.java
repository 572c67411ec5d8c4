// Stand-in for Android-skin-support (skin.support): tells which resource ids can be re-resolved against a skin (app resources, not 0 or framework ones).
package skin.support.widget;

public final class SkinCompatHelper {
    public static final int INVALID_ID = 0;

    private SkinCompatHelper() {
    }

    public static int checkResourceId(int resId) {
        return resId == 0 || (resId >>> 24) == 0x01 ? INVALID_ID : resId;
    }
}
