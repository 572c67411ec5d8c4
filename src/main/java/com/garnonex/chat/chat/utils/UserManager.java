/*
 * Keeps the signed-in user's account, friends, groups, group members and red packet or transfer
 * records in local ObjectBox boxes, and serves them through one shared instance. Most writes
 * replace or update rows by matching user or group ids, since the entities are looked up by those
 * fields and not by their box ids. Several group and friend writes also push display names and
 * avatars into RongIM's in-memory caches, so chat screens show the current data. The Rx methods
 * wrap the same queries as observables that emit the current result and again whenever the box
 * changes. The current user's id is read from UserCache in some methods and from the stored
 * UserConfig in others, so both need to be populated.
 */
package com.garnonex.chat.chat.utils;

import android.net.Uri;

import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.App;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.bean.Friend_;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.main.bean.GroupBean_;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.chat.main.bean.GroupUser_;
import com.garnonex.chat.chat.main.bean.RedPacketBean;
import com.garnonex.chat.chat.main.bean.RedPacketBean_;
import com.garnonex.chat.chat.main.bean.TempUser;
import com.garnonex.chat.chat.main.bean.UserConfig;

import io.objectbox.Box;
import io.objectbox.query.QueryFilter;
import io.objectbox.rx.RxQuery;
import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserManager {
    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile UserManager ourInstance;

    /**
     * Each box comes from App's shared BoxStore and holds one entity type.
     */
    private Box<Friend> boxFriend;
    private Box<GroupBean> boxGroup;
    private Box<GroupUser> boxGroupUser;
    private Box<UserConfig> boxUser;
    private Box<RedPacketBean> boxRed;

    /**
     * Opens every box from App.getBoxStore(), so that store must exist before the first call to
     * getInstance.
     */
    public UserManager() {
        boxFriend = App.getBoxStore().boxFor(Friend.class);
        boxGroup = App.getBoxStore().boxFor(GroupBean.class);
        boxGroupUser = App.getBoxStore().boxFor(GroupUser.class);
        boxUser = App.getBoxStore().boxFor(UserConfig.class);
        boxRed = App.getBoxStore().boxFor(RedPacketBean.class);
    }


    public static UserManager getInstance() {
        // The outer check avoids locking once the instance exists, and the inner check stops two
        // threads that both saw null from building two instances.
        if (ourInstance == null) {
            synchronized (UserManager.class) {
                if (ourInstance == null)
                    ourInstance = new UserManager();
            }
        }
        return ourInstance;
    }

    public void clearUserData() {
        // Re-saves the cached user through the two-argument saveUser, which blanks the user id and
        // session id but keeps the token, phone, password and account.
        RegisterBean user = UserCache.getUser();
        saveUser(user, true);
    }

    /**
     * 保存用户，用户id和会话id置空
     *
     * @param register 是否是注册将他信息为空
     */
    public void saveUser(RegisterBean user, boolean register) {
        // Clearing first keeps the box at a single row, which getUser needs because it calls
        // findUnique over every row.
        boxUser.removeAll();
        // The register flag is never read here: user id and session id are always written as empty
        // strings and the last argument as false.
        UserConfig userCon = new UserConfig("", user.getFaceurl(),
                user.getNickname(), "", user.getToken(), user.getPhone(), user.getPassword(), user.getAccount(), user.getThirdtoken(), user.getAlipayid(), user.getLogonid(), false);
        boxUser.put(userCon);
    }

    public void saveUser(RegisterBean user) {
        boxUser.removeAll();
        // Unlike the overload above, this copies the user id, session id and hasInfo flag as
        // given.
        UserConfig userCon = new UserConfig(user.getUserid(), user.getFaceurl(),
                user.getNickname(), user.getSessionid(), user.getToken(), user.getPhone(), user.getPassword(), user.getAccount(), user.getThirdtoken(), user.getAlipayid(), user.getLogonid(), user.isHasInfo());
        boxUser.put(userCon);
    }

    public void removeFriend(Friend friend) {
        // contains is a substring match on userId, while the removal itself goes by the passed
        // entity's own box id.
        if (boxFriend.query().contains(Friend_.userId, friend.getUserId()).build().find().size() > 0) {
            boxFriend.remove(friend);
        }
    }

    /**
     * 保存好友列表
     */
    public void saveFriendList(List<Friend> friends) {
        // The whole list is replaced. The current user is then added as a friend, which is why
        // getRxFriends and getFriendList filter that id back out.
        boxFriend.removeAll();
        Friend me = new Friend(UserCache.getUser().getUserid(),
                UserCache.getUser().getNickname(), UserCache.getUser().getFaceurl());
        boxFriend.put(friends);
        // saveFriend skips the insert when the server list already contains the current user's id.
        saveFriend(me);
    }

    public void saveFriend(Friend friend) {
        // The match is exact on userId, so only a stored friend with this id counts as already
        // present.
        if (boxFriend.query().equal(Friend_.userId, friend.getUserId()).build().find().size() == 0) {
            boxFriend.put(friend);
        }
    }

    public void saveRedPacket(String redPacket) {
        // Both conditions are substring matches, so the record is added only when no stored row
        // for this user already contains the packet id.
        if (boxRed.query().contains(RedPacketBean_.redPacket, redPacket)
                .contains(RedPacketBean_.userId, UserCache.getUser().getUserid()).build().find().size() == 0) {
            RedPacketBean red = new RedPacketBean(redPacket, UserCache.getUser().getUserid());
            boxRed.put(red);
        }
    }

    public boolean hasRedPacket(String redPacet) {
        try {
            // Returns true only when the record exists, belongs to the current user and the id is
            // not empty. Any exception gives false, for example findUnique throwing inside
            // getRedPacket when more than one row contains the id.
            if (NullUtil.isNotNull(getRedPacket(redPacet)) && UserCache.getUser().getUserid().equals(getRedPacket(redPacet).getUserId())) {
                if (!NullUtil.isEmpty(redPacet)) {
                    if (boxRed.query().contains(RedPacketBean_.redPacket, redPacet).build().find().size() > 0) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }


    public RedPacketBean getRedPacket(String redPacket) {
        // The count check makes a missing record return null. With two or more matches, findUnique
        // throws.
        if (boxRed.query().contains(RedPacketBean_.redPacket, redPacket).build().find().size() > 0) {
            return boxRed.query().contains(RedPacketBean_.redPacket, redPacket).build().findUnique();
        }
        return null;
    }

    public void saveTransfer(String redPacket) {
        // Transfers share the red packet box but are matched on transferId instead of redPacket.
        if (boxRed.query().contains(RedPacketBean_.transferId, redPacket)
                .contains(RedPacketBean_.userId, UserCache.getUser().getUserid()).build().find().size() == 0) {
            RedPacketBean red = new RedPacketBean(redPacket, UserCache.getUser().getUserid(), false);
            boxRed.put(red);
        }
    }

    public boolean hasTransfer(String redPacet) {
        try {
            // Same rules as hasRedPacket, applied to the transferId field.
            if (NullUtil.isNotNull(getTransfer(redPacet)) && UserCache.getUser().getUserid().equals(getTransfer(redPacet).getUserId())) {
                if (!NullUtil.isEmpty(redPacet)) {
                    if (boxRed.query().contains(RedPacketBean_.transferId, redPacet).build().find().size() > 0) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }


    public RedPacketBean getTransfer(String redPacket) {
        if (boxRed.query().contains(RedPacketBean_.transferId, redPacket).build().find().size() > 0) {
            return boxRed.query().contains(RedPacketBean_.transferId, redPacket).build().findUnique();
        }
        return null;

    }

    public void clearFriend() {
        boxFriend.removeAll();
    }

    /**
     * 更新好友信息
     */
    public void updateFriend(Friend user) {
        // If the friend is not stored, the exception is caught. In that
        // case the RongIM cache is not refreshed and nothing is saved, because put comes last.
        try {
            Friend friend = getFriend(user.getUserId());
            friend.setRemark(user.getRemark());
            friend.setFaceurl(user.getFaceurl());
            friend.setLetters(user.getLetters());
            friend.setNickname(user.getNickname());
            friend.setPhone(user.getPhone());
            friend.setDescript(user.getDescript());
            friend.setIsstar(user.getIsstar());
            // The remark wins over the nickname. For example, remark "Bob" and nickname "Robert"
            // cache the name "Bob", and an empty remark caches "Robert".
            String name = "";
            if (NullUtil.isNotEmpty(user.getRemark())) {
                name = user.getRemark();
            } else {
                name = user.getNickname();
            }
            // A null face url is cached with no portrait, not parsed.
            UserInfo userInfo = new UserInfo(user.getUserId(), name, user.getFaceurl() != null ? Uri.parse(user.getFaceurl()) : null);
            RongIM.getInstance().refreshUserInfoCache(userInfo);
            boxFriend.put(friend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据id获取用户
     */
    public Friend getFriend(String userId) {
        // Returns null when no friend has this id and throws when several do. Callers such as
        // updateFriend and getTempUser rely on catching that.
        return boxFriend.query().equal(Friend_.userId, userId).build().findUnique();
    }

    /**
     * 获取群用户信息
     */
    public Observable<GroupUser> getRxGroupUser(String userId, String groupId) {
        // RxJava 2 streams may not emit null, so an empty result is mapped to a blank GroupUser.
        // Subscribers have to tell a real member from the blank one by its fields.
        return RxQuery.<GroupUser>observable(boxGroupUser.query()
                .equal(GroupUser_.userId, userId).equal(GroupUser_.groupId, groupId).build())
                .map(new Function<List<GroupUser>, GroupUser>() {
                    @Override
                    public GroupUser apply(List<GroupUser> list) throws Exception {
                        return list.isEmpty() ? new GroupUser() : list.get(0);
                    }
                });
    }


    public TempUser getTempUser(String userId, String groupId) {
        return getTempUser(userId, groupId, true);
    }

    public TempUser getTempUser(String userId, String groupId, boolean remark) {
        // If the member is not stored, groupUser is null, and the NullPointerException is caught
        // so the method returns null.
        try {
            GroupUser groupUser = getGroupUserInfo(userId, groupId);
            Friend friend = getFriend(groupUser.getUserId());

            // The friend's remark is used only when the member is also a stored friend. Otherwise
            // it is an empty string, next to the member's own group remark.
            if (NullUtil.isNotEmpty(friend)) {
                return new TempUser(groupUser.getUserId(), groupUser.getNickname(), groupUser.getFaceurl(), friend.getRemark(),
                        groupUser.getRemark(), groupUser.getAccount(), remark);
            } else {
                return new TempUser(groupUser.getUserId(), groupUser.getNickname(), groupUser.getFaceurl(), "",
                        groupUser.getRemark(), groupUser.getAccount(), remark);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    public GroupUser getGroupUserInfo(String userId, String groupId) {
        return boxGroupUser.query().equal(GroupUser_.groupId, groupId).equal(GroupUser_.userId, userId).build().findUnique();
    }

    public TempUser getRxTempUser(String userId, String groupId) {
        // zip pairs the first emission of each query, and take(1) below keeps only that one
        // combined value.
        Observable<TempUser> ret = Observable.zip(getRxGroupUserInfo(userId, groupId),
                getRxFriend(userId), new BiFunction<GroupUser, Friend, TempUser>() {
                    @Override
                    public TempUser apply(GroupUser groupUser, Friend friend) throws Exception {
                        if (NullUtil.isNotEmpty(friend)) {
                            return new TempUser(groupUser.getUserId(), groupUser.getNickname(), groupUser.getFaceurl(), friend.getRemark(),
                                    groupUser.getRemark(), groupUser.getAccount());

                        } else {
                            return new TempUser(groupUser.getUserId(), groupUser.getNickname(), groupUser.getFaceurl(), "",
                                    groupUser.getRemark(), groupUser.getAccount());
                        }
                    }
                });
        ret.take(1).subscribe(new Consumer<TempUser>() {
            @Override
            public void accept(TempUser resultBean) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
        return null;

    }

    public Observable<GroupUser> getRxGroupUserInfo(String userId, String groupId) {
        // Same lookup as getRxGroupUser with the two conditions in the other order, again mapping
        // an empty result to a blank GroupUser.
        return RxQuery.<GroupUser>observable(boxGroupUser.query()
                .equal(GroupUser_.groupId, groupId).equal(GroupUser_.userId, userId).build())
                .map(new Function<List<GroupUser>, GroupUser>() {
                    @Override
                    public GroupUser apply(List<GroupUser> list) throws Exception {
                        return list.isEmpty() ? new GroupUser() : list.get(0);
                    }
                });
    }

    public Observable<Friend> getRxFriend(String userId) {
        return RxQuery.<Friend>observable(boxFriend.query().equal(Friend_.userId, userId).build())
                .map(new Function<List<Friend>, Friend>() {
                    @Override
                    public Friend apply(List<Friend> list) throws Exception {
                        // A blank Friend stands in for no match, because the stream cannot carry
                        // null.
                        return list.isEmpty() ? new Friend() : list.get(0);
                    }
                });
    }

    public TempUser getTempUser(Friend user) {
        // A plain friend has no group context, so the group remark is passed as an empty string.
        return new TempUser(user.getUserId(), user.getNickname(), user.getFaceurl(), user.getRemark(), "", user.getAccount());
    }

    public GroupUser getGroupUserInfo(String userId) {
        // Matches on user id in every group, so findUnique throws when that user belongs to more
        // than one stored group.
        return boxGroupUser.query().equal(GroupUser_.userId, userId).build().findUnique();
    }

    public TempUser getTempUser(GroupUser groupUser) {
        Friend u = getFriend(groupUser.getUserId());
        if (NullUtil.isNotEmpty(u))
            return new TempUser(groupUser.getUserId(), groupUser.getNickname(), groupUser.getFaceurl(), u.getRemark(), groupUser.getRemark(), groupUser.getAccount());
        else
            return new TempUser(groupUser.getUserId(), groupUser.getNickname(), groupUser.getFaceurl(), "", groupUser.getRemark(), groupUser.getAccount());
    }

    /**
     * 获取所有的好友
     */
    public Observable<List<Friend>> getRxFriends() {
        // The filter runs on each query evaluation and reads UserCache every time, removing the
        // self entry that saveFriendList inserts.
        return RxQuery.<Friend>observable(boxFriend.query().filter(new QueryFilter<Friend>() {
            @Override
            public boolean keep(Friend entity) {
                return !entity.getUserId().equals(UserCache.getUser().getUserid());
            }
        }).build());
    }

    /**
     * 获取所有的群用户
     */
    public Observable<List<GroupUser>> getRxGroupUsers(String groupId) {
        // Emits the member list for this group again whenever the member box changes.
        return RxQuery.<GroupUser>observable(boxGroupUser.query().equal(GroupUser_.groupId, groupId).build());
    }

    public Observable<List<GroupBean>> getRxGroups() {
        return RxQuery.<GroupBean>observable(boxGroup.query().build());
    }


    /**
     * 获取群主和管理员
     */
    public List<GroupUser> getGroupAdmin(String groupId) {

        List<GroupUser> groupUsers = getGroupUsers(groupId);
        List<GroupUser> manager = new ArrayList<GroupUser>();
        for (GroupUser g : groupUsers) {
            // The cutoff is inclusive: a member with role 3 is returned and one with role 2 is
            // not.
            if (g.getRole() >= 3) {
                manager.add(g);
            }
        }
        return manager;
    }


    public List<GroupUser> getGroupUsers(String groupId) {

        return boxGroupUser.query().equal(GroupUser_.groupId, groupId).build().find();
    }


    /**
     * All groups are replaced first, then each name and icon is pushed into the RongIM cache. A
     * null icon is pushed without a portrait.
     */
    public void saveGroups(List<GroupBean> groups) {
        // Everything stored is replaced, so groups missing from the list are dropped locally.
        boxGroup.removeAll();
        boxGroup.put(groups);
        for (GroupBean group : groups
                ) {
            Group g = new Group(group.getGroupId(),
                    group.getName(), group.getIcon() != null ? Uri.parse(group.getIcon()) : null);
            // Each group's name and icon go into RongIM's cache. A null icon gives a group with no
            // portrait.
            RongIM.getInstance().refreshGroupInfoCache(g);
        }
    }


    /**
     * 更新群信息
     */
    public void updateGroup(GroupBean group) {
        // Works as an upsert. An unknown group is inserted as passed. A known one gets the new
        // fields copied onto the stored entity, which keeps its box id, so put updates that row
        // instead of adding a second one.
        GroupBean group1 = getGroupInfo(group.getGroupId());
        if (NullUtil.isEmpty(group1)) {
            saveGroup(group);
        } else {
            group1.setBulltin(group.getBulltin());
            group1.setIcon(group.getIcon());
            group1.setImageurl(group.getImageurl());
            group1.setName(group.getName());
            group1.setRole(group.getRole());
            group1.setMembercount(group.getMembercount());
            group1.setMaxcount(group.getMaxcount());
            group1.setUserId(group.getUserId());
            group1.setSetting(group.getSetting());
            group1.setAdminList(group.getAdminList());
            group1.setIsstar(group.getIsstar());
            group1.setBan(group.getBan());
            group1.setRpban(group.getRpban());
            group1.setIsuserrpban(group.getIsuserrpban());
            // RongIM's group cache is refreshed only on this update path, not when saveGroup
            // inserts a new group.
            Group g = new Group(group.getGroupId(),
                    group.getName(), group.getIcon() != null ? Uri.parse(group.getIcon()) : null);
            RongIM.getInstance().refreshGroupInfoCache(g);
            boxGroup.put(group1);
        }
    }

    /**
     * 获取群信息
     */
    public GroupBean getGroupInfo(String id) {
        // findFirst tolerates duplicate group ids, unlike the findUnique used in isCreate.
        return boxGroup.query().equal(GroupBean_.groupId, id).build().findFirst();
    }

    /**
     * 保存发过来的群
     */
    public void saveGroup(GroupBean group) {
        boxGroup.put(group);
    }

    /**
     * 删除一个群
     */
    public void removeGroupInfo(String id) {
        if (boxGroup.query().equal(GroupBean_.groupId, id).build().find().size() > 0) {
            // Only the first group with this id is removed.
            boxGroup.remove(getGroupInfo(id));
        }
    }


    /**
     * The current user comes from the stored UserConfig here, not from UserCache. The result is
     * true when any member row for that user has role 3 or above.
     */
    public boolean isManager(String groupId) {
        List<GroupUser> groupUsers = getGroupUsers(groupId);
        boolean ret = false;
        for (GroupUser u : groupUsers) {
            if (getUser().getUserid().equals(u.getUserId())) {
                if (u.getRole() >= 3) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public UserConfig getUser() {
        // Returns null before any saveUser call and throws if more than one row exists. saveUser's
        // removeAll keeps it at one row.
        return boxUser.query().build().findUnique();
    }

    /**
     * Same role check as isManager(String), but for a caller-given user id.
     */
    public boolean isManager(String groupId, String currentId) {
        List<GroupUser> groupUsers = getGroupUsers(groupId);
        boolean ret = false;
        for (GroupUser u : groupUsers) {
            if (currentId.equals(u.getUserId())) {
                if (u.getRole() >= 3) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public boolean isCreate(String groupId) {
        GroupBean group = boxGroup.query().equal(GroupBean_.groupId, groupId).build().findUnique();
        // A missing group is compared against an empty string instead of null.
        return getUser().getUserid().equals(group != null ? group.getUserId() : "");
    }


    /**
     * 保存群成员
     */
    public void saveGroupUsers(List<GroupUser> users, String id) {
        // The group's existing members are removed first, so the list passed in fully replaces
        // them.
        if (getGroupUsers(id).size() > 0) {
            boxGroupUser.remove(getGroupUsers(id));
        }
        // Friends are loaded once, without the current user, and used for remark lookups in the
        // loop below.
        List<Friend> friends = getFriendList();
        for (GroupUser u : users
                ) {
            // The group cache shows the member's group card, or the nickname when there is none.
            // The user cache shows the nickname. For example, card "A1" and nickname "Ann" give
            // "A1" and "Ann".
            String remark = "";
            String name = "";
            if (NullUtil.isNotEmpty(u.getRemark())) {
                //u名片
                remark = u.getRemark();
            } else {
                //u昵称
                remark = u.getNickname();
            }
            name = u.getNickname();
            for (Friend friend : friends) {
                //取出u备注
                if (friend.getUserId().equals(u.getUserId()) && NullUtil.isNotEmpty(friend.getRemark())) {
                    remark = friend.getRemark();
                    name = friend.getRemark();
                    GroupUserInfo groupUserInfo = new GroupUserInfo(id, u.getUserId(), remark);
                    RongIM.getInstance().refreshGroupUserInfoCache(groupUserInfo);
                    UserInfo info1 = new UserInfo(u.getUserId(), name, u.getFaceurl() != null ? Uri.parse(u.getFaceurl()) : null);
                    RongIM.getInstance().refreshUserInfoCache(info1);
                }
            }
            GroupUserInfo groupUserInfo = new GroupUserInfo(id, u.getUserId(), remark);
            RongIM.getInstance().refreshGroupUserInfoCache(groupUserInfo);
            UserInfo info1 = new UserInfo(u.getUserId(), name, u.getFaceurl() != null ? Uri.parse(u.getFaceurl()) : null);
            RongIM.getInstance().refreshUserInfoCache(info1);
            // The group id is set on each member before the batch put, so getGroupUsers(id) finds
            // them afterwards.
            u.setGroupId(id);
        }
        boxGroupUser.put(users);
    }

    public List<Friend> getFriendList() {
        return boxFriend.query().filter(new QueryFilter<Friend>() {
            @Override
            public boolean keep(Friend entity) {
                // Leaves out the current user's self entry, using the id from the stored
                // UserConfig.
                return !entity.getUserId().equals(getUser().getUserid());
            }
        }).build().find();
    }

    public List<GroupBean> getGroupList() {
        return boxGroup.query().build().find();
    }

    /**
     * 保存一个用户
     */
    public void saveGroupUsers(GroupUser user, String group) {
        // The group id is set first, then any existing rows for this group and user pair are
        // removed, so the put leaves one row.
        user.setGroupId(group);
        if (getGroupUsers(group, user.getUserId()).size() > 0) {
            boxGroupUser.remove(getGroupUsers(group, user.getUserId()));
        }
        boxGroupUser.put(user);
    }

    public List<GroupUser> getGroupUsers(String groupId, String userId) {

        return boxGroupUser.query().equal(GroupUser_.groupId, groupId)
                .equal(GroupUser_.userId, userId).build().find();
    }

    /**
     * 删除单个好友
     */
    public boolean removeFriend(String userId) {
        // Removes the stored friend and returns true when no friends other than the current user
        // remain.
        Friend f = getFriend(userId);
        boxFriend.remove(f);
        return getFriendList().size() == 0;
    }


    public void updateGroupUser(GroupUser user, String groupId) {
        // The member must already be stored, otherwise setRemark fails on null. Only remark, face
        // url, letters and nickname are copied, and the stored box id is kept.
        GroupUser u = getGroupUserInfo(user.getUserId(), groupId);
        u.setRemark(user.getRemark());
        u.setFaceurl(user.getFaceurl());
        u.setLetters(user.getLetters());
        u.setNickname(user.getNickname());
        boxGroupUser.put(u);
    }

    public void updateGroupUser(Friend user, String groupId) {
        // Same as the GroupUser overload, but takes the new values from a Friend.
        GroupUser u = getGroupUserInfo(user.getUserId(), groupId);
        u.setRemark(user.getRemark());
        u.setFaceurl(user.getFaceurl());
        u.setLetters(user.getLetters());
        u.setNickname(user.getNickname());
        boxGroupUser.put(u);
    }

    public void saveGroupUser(GroupUser user) {
        // Inserts or overwrites by the entity's own box id, with no check on its user or group id.
        boxGroupUser.put(user);
    }
}
