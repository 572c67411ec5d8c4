// Stand-in for RongCloud IM 2.x RongUserInfoManager: caches users, groups and group nicknames, asking the app's
// providers (set through RongIM) for what is not cached yet.
package io.rong.imkit.userInfoCache;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, Group> groups = new HashMap<>();
    private final Map<String, GroupUserInfo> groupUsers = new HashMap<>();
    private final List<Runnable> observers = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private RongIM.UserInfoProvider userInfoProvider;
    private RongIM.GroupInfoProvider groupInfoProvider;
    private RongIM.GroupUserInfoProvider groupUserInfoProvider;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setProviders(RongIM.UserInfoProvider u, RongIM.GroupInfoProvider g, RongIM.GroupUserInfoProvider gu) {
        if (u != null) userInfoProvider = u;
        if (g != null) groupInfoProvider = g;
        if (gu != null) groupUserInfoProvider = gu;
    }

    /** Run (on the main thread) after any cached entry changed, so lists on screen can redraw. */
    public void addObserver(Runnable r) { observers.add(r); }

    public void removeObserver(Runnable r) { observers.remove(r); }

    public UserInfo getUserInfo(String userId) {
        if (userId == null) return null;
        UserInfo u = users.get(userId);
        if (u == null && userInfoProvider != null) {
            // This stub asks the provider synchronously on the caller's thread, whereas the kit
            // asks it on a worker thread and reports the answer later.
            u = userInfoProvider.getUserInfo(userId);
            if (u != null) users.put(userId, u);
        }
        return u;
    }

    public Group getGroupInfo(String groupId) {
        if (groupId == null) return null;
        Group g = groups.get(groupId);
        if (g == null && groupInfoProvider != null) {
            g = groupInfoProvider.getGroupInfo(groupId);
            if (g != null) groups.put(groupId, g);
        }
        return g;
    }

    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        if (groupId == null || userId == null) return null;
        String k = groupId + "/" + userId;
        GroupUserInfo gu = groupUsers.get(k);
        if (gu == null && groupUserInfoProvider != null) {
            gu = groupUserInfoProvider.getGroupUserInfo(groupId, userId);
            if (gu != null) groupUsers.put(k, gu);
        }
        return gu;
    }

    public PublicServiceProfile getPublicServiceProfile(Conversation.PublicServiceType type, String id) {
        // This stub always returns null, whereas the kit looks the public service profile up.
        return null;
    }

    public void setUserInfo(UserInfo info) {
        if (info == null || info.getUserId() == null) return;
        users.put(info.getUserId(), info);
        changed();
    }

    public void setGroupInfo(Group group) {
        if (group == null || group.getId() == null) return;
        groups.put(group.getId(), group);
        changed();
    }

    public void setGroupUserInfo(GroupUserInfo info) {
        if (info == null) return;
        groupUsers.put(info.getGroupId() + "/" + info.getUserId(), info);
        changed();
    }

    private void changed() {
        for (Runnable r : observers) main.post(r);
    }
}
