// Stand-in for RongCloud CallKit RongCallKit: keeps the group-member provider a group call would ask (no calls here).
package io.rong.callkit;

public class RongCallKit {
    private static GroupMembersProvider groupMembersProvider;

    /** The app only ever clears it. */
    public interface GroupMembersProvider {
    }

    public static void setGroupMemberProvider(GroupMembersProvider provider) {
        groupMembersProvider = provider;
    }
}
