// Stand-in for BadgeView (q.rorbin.badgeview): a text badge on a view.
package q.rorbin.badgeview;

public interface Badge {
    Badge setBadgeText(String text);

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgeGravity(int gravity);

    void hide(boolean animate);
}
