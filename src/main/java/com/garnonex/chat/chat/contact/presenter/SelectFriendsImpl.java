/*
 * Presenter for picking people: it loads the friend list, a group's members or a second member
 * list keyed by group id, sorts them with the model's handleFriendDataForSort, and tells the view
 * whether to show a list. Group members become Friend items, leaving out the logged-in user and
 * reusing the cached Friend from UserManager, with the member's from and role copied onto it. Two
 * write calls send a ban request and an add-or-remove-members request, and each treats response
 * code 200 as success. Every pipeline is bound to this presenter's lifecycle through RxLife.
 */
package com.garnonex.chat.chat.contact.presenter;

import com.dhh.rxlife2.RxLife;
import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.api.lister.PageSubscriber;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.contact.contract.SelectFriendsContract;
import com.garnonex.chat.chat.contact.model.SelectFriendsModel;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.UserManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择好友控制类
 */
public class SelectFriendsImpl extends SelectFriendsContract.Presenter {

    /**
     * Assigned in onStart and used both to fetch data and, inside the map steps, to sort it.
     */
    private SelectFriendsModel mModel;

    @Override
    public void onStart() {
        mModel = new SelectFriendsModel();
    }

    /**
     * When isAddGroupMember is true, friends already in groupMember are filtered out, so
     * groupMember must then be non-null; when it is false, groupMember is not read.
     */
    @Override
    public void getFriendlist(boolean isAddGroupMember,List<GroupUser> groupMember) {
        mModel.friendlist()
                .map(new Function<List<Friend>, List<Friend>>() {
                    @Override
                    public List<Friend> apply(List<Friend> friends) throws Exception {
                        // Sorting happens in the stream before the subscriber filters, so the
                        // removals below keep the sorted order.
                        return mModel.handleFriendDataForSort(friends);
                    }
                })
                .compose(RxHelper.<List<Friend>>applySchedulers())
                .compose(RxLife.with(this).<List<Friend>>bindToLifecycle())
                .subscribe(new PageSubscriber<Friend>(false) {

                    @Override
                    protected void _onNext(List<Friend> friends) {
                        // A null or empty list hides the list in the view rather than showing an
                        // empty one.
                        if (friends != null && friends.size() > 0) {
                            if (isAddGroupMember) {
                                // Each group member is compared by user id with every friend, and
                                // a match is removed. For example, members A and C against friends
                                // A, B and C: A is removed at index 0, giving B and C, and then C
                                // is removed at index 1, leaving B.
                                for (GroupUser groupUser : groupMember){
                                    for (int i = 0; i < friends.size(); i++) {
                                        if (groupUser.getUserId().equals(friends.get(i).getUserId())) {
                                            friends.remove(i);
                                        }
                                    }
                                }
                            }
                            // A list that becomes empty after filtering still reaches this branch,
                            // because the size check ran before the removals.
                            mView.showFriends(true);
                            mView.getFriends(friends);
                        } else {
                            mView.showFriends(false);
                        }
                    }

                });
    }

    @Override
    public void getGrouplist(String groupId) {
        mModel.grouplist(groupId)
                .flatMap(new Function<List<GroupUser>, ObservableSource<List<Friend>>>() {

                    @Override
                    public ObservableSource<List<Friend>> apply(List<GroupUser> groupUsers) throws Exception {
                        List<Friend> data = new ArrayList<>();
                        for (GroupUser groupUser : groupUsers) {
                            // The logged-in user is left out by comparing each member id with
                            // UserCache's user id, so UserCache.getUser() must return a user here.
                            if (!groupUser.getUserId().equals(UserCache.getUser().getUserid())) {
                                // A member who is a cached friend reuses that Friend with the
                                // member's from and role set on it; anyone else gets a new Friend
                                // built from the member's own fields.
                                Friend friend = UserManager.getInstance().getFriend(groupUser.getUserId());
                                if (NullUtil.isNotNull(friend)) {
                                    friend.setFrom(groupUser.getFrom());
                                    friend.setRole(groupUser.getRole());
                                    data.add(friend);
                                } else {
                                    data.add(new Friend(groupUser.getUserId(), groupUser.getNickname(),
                                            groupUser.getFaceurl(), groupUser.getRemark(),
                                            groupUser.getAccount(), groupUser.getFrom(),
                                            groupUser.getRole()));
                                }
                            }
                        }
                        // fromArray with a single list emits that whole list as one item, so the
                        // map and the subscriber each receive one list.
                        return Observable.fromArray(data);
                    }

                })
                .map(new Function<List<Friend>, List<Friend>>() {
                    @Override
                    public List<Friend> apply(List<Friend> friends) throws Exception {
                        return mModel.handleFriendDataForSort(friends);
                    }
                }).compose(RxLife.with(this).<List<Friend>>bindToLifecycle())
                .subscribe(new PageSubscriber<Friend>(false) {
                    @Override
                    protected void _onNext(List<Friend> list) {
                        // If the group has no members other than the current user, the list is
                        // empty and the view hides it.
                        if (list.size() > 0) {
                            mView.showFriends(true);
                            mView.getFriends(list);
                        } else {
                            mView.showFriends(false);
                        }
                    }
                });
    }

    /**
     * Uses the same member-to-Friend mapping and sorting as getGrouplist, but the members come
     * from the model's rplist for the group.
     */
    @Override
    public void getRplist(String groupId) {
        mModel.rplist(groupId)
                .flatMap(groupUsers -> {
                    List<Friend> data = new ArrayList<>();
                    for (GroupUser groupUser : groupUsers) {
                        if (!groupUser.getUserId().equals(UserCache.getUser().getUserid())) {
                            Friend friend = UserManager.getInstance().getFriend(groupUser.getUserId());
                            if (NullUtil.isNotNull(friend)) {
                                friend.setFrom(groupUser.getFrom());
                                friend.setRole(groupUser.getRole());
                                data.add(friend);
                            } else {
                                data.add(new Friend(groupUser.getUserId(), groupUser.getNickname(),
                                        groupUser.getFaceurl(), groupUser.getRemark(),
                                        groupUser.getAccount(), groupUser.getFrom(),
                                        groupUser.getRole()));
                            }
                        }
                    }
                    return Observable.fromArray(data);
                })
                .map(list -> mModel.handleFriendDataForSort(list))
                .compose(RxLife.with(this).<List<Friend>>bindToLifecycle())
                .subscribe(new PageSubscriber<Friend>(false) {
                    @Override
                    protected void _onNext(List<Friend> list) {
                        if (list.size() > 0) {
                            mView.showFriends(true);
                            mView.getFriends(list);
                        } else {
                            mView.showFriends(false);
                        }
                    }
                });
    }

    /**
     * Sends the chosen friends and the group id to the model's rpBan; the leading 1 is passed
     * unchanged.
     */
    @Override
    public void setRpBan(String groupId, List<Friend> friendIds) {
        mModel.rpBan(1,groupId, friendIds)
                .compose(RxHelper.<SimpleRes>applySchedulers())
                .compose(RxLife.with(this).<SimpleRes>bindToLifecycle())
                .subscribe(new BaseSubscriber<SimpleRes>() {

                    @Override
                    protected void _onNext(SimpleRes simpleRes) {
                        // Only code 200 counts as success. Any other code shows the server's
                        // message as an error tip, so a rejected request arrives here as a normal
                        // item, not as an error.
                        if (simpleRes.getCode() == 200) {
                            mView.rpBanSuccess();
                        } else {
                            mView.showErrorTip(simpleRes.getMessage());
                        }
                    }

                });
    }

    /**
     * One request handles both adding and removing members: addGroupMember picks which, and the
     * same flag picks the view callback on success.
     */
    @Override
    public void addGroup(boolean addGroupMember,String groupId, List<Friend> friendIds) {
        mModel.addGroup(addGroupMember,groupId, friendIds)
                .compose(RxLife.with(this).<SimpleRes>bindToLifecycle())
                .subscribe(new BaseSubscriber<SimpleRes>() {

                    @Override
                    protected void _onNext(SimpleRes simpleRes) {
                        if (simpleRes.getCode() == 200) {
                            // On add, the view receives the server's message; on removal, only
                            // deleteGroupSuccess is called, with no text.
                            if (addGroupMember){
                                mView.addGroupSuccess(simpleRes.getMessage());
                            }else {
                                mView.deleteGroupSuccess();
                            }
                        } else {
                            mView.showErrorTip(simpleRes.getMessage());
                        }
                    }

                });
    }
}
