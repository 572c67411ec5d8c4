// Stand-in for Android-skin-support (skin.support): the stored skin choice; no skin is ever loaded here, so the name is "" (the default skin).
package skin.support.utils;

public final class SkinPreference {
    private static final SkinPreference INSTANCE = new SkinPreference();
    private String mSkinName = "";

    public static SkinPreference getInstance() {
        return INSTANCE;
    }

    public String getSkinName() {
        return mSkinName;
    }
}
