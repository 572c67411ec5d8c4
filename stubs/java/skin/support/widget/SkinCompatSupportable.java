// Stand-in for Android-skin-support (skin.support): a view that re-resolves its skinnable resources when the skin changes.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
