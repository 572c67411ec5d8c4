/*
 * Decides which profile screen to open for a tapped user, based on three checks: whether the
 * viewer manages the group, whether the target is a friend, and whether group-member data is
 * cached locally. For a group manager it first requests group-specific details (inviter, ban time,
 * join source) from the server. Everyone else is routed from the local friend and group-member
 * caches, with a personal-info request as the fallback. Server results arrive through RxJava
 * subscribers, so in those branches the activity is started from the `_onNext` callback rather
 * than synchronously.
 */
package com.garnonex.chat.chat.utils;

import android.content.Context;

import com.pelvirex.base.utils.NullUtil;
import com.pelvirex.base.utils.ToastUitl;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.chat.contact.bean.AddFriendBean;
import com.garnonex.chat.chat.contact.ui.activity.ImPrivateChatDetailActivity;
import com.garnonex.chat.chat.contact.ui.activity.ImPrivateChatUserActivity;
import com.garnonex.chat.chat.contact.ui.activity.ImPrivateChatUserDetailActivity;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.utils.MapUtils;

import java.util.Map;

public class IntentUtils {
    /**
     * 打开用户信息详情页面
     *
     * @param groupId 群聊id
     * @param userId  用户id
     * @param context 上下文
     */
    public static void GetUserDetail(final String groupId, final String userId, final Context context) {

        // `userId` must be non-null, or this comparison throws. Viewing the logged-in user's own
        // profile is refused with a toast, and no request is made.
        if(userId.equals(UserManager.getInstance().getUser().getUserid())){
            ToastUitl.showShort("不能查看自己信息");
           return;
        }


        // The server path is taken only when a group id is given and the current user manages that
        // group. An empty `groupId` always falls through to the local lookups below.
        if (NullUtil.isNotEmpty(groupId) && UserManager.getInstance().isManager(groupId)) {//当前用户是群管理员

            //从接口获取用户信息
            Map<String, Object> params = Api.createMap();
            params.put("action", "userinfo");
            params.put("groupid", groupId);
            params.put("targetid", userId);
            // The sign is computed from the map as filled so far, so it is added after `action`,
            // `groupid` and `targetid`.
            params.put("sign", MapUtils.getSign(params));

            Api.getDefault()
                    .groupinfo(params)
                    .compose(RxHelper.handleResults())
                    .subscribe(new BaseSubscriber<AddFriendBean>(true) {
                        @Override
                        protected void _onNext(final AddFriendBean bean) {
                            //先判断是否是好友关系
                            Friend friend = UserManager.getInstance().getFriend(userId);
                            // A friend always gets the friend detail screen, which receives the
                            // fetched group info bean; otherwise the cached group-member record
                            // decides.
                            if (NullUtil.isEmpty(friend)) {
                                //判断用户是否存在
                                GroupUser groupUser = UserManager.getInstance().getGroupUserInfo(userId, groupId);
                                // With no cached member record, a second request fetches personal
                                // info. The non-friend screen then opens with that bean, and the
                                // group-specific bean from the first request is not passed on.
                                if (NullUtil.isEmpty(groupUser)) {
                                    //从接口获取个人信息
                                    Map<String, Object> params = Api.createMap();
                                    params.put("action", "getinfo");
                                    params.put("targetid", userId);
                                    params.put("sign", MapUtils.getSign(params));

                                    Api.getDefault()
                                            .userinfo(params)
                                            .compose(RxHelper.handleResults())
                                            .subscribe(new BaseSubscriber<AddFriendBean>() {
                                                @Override
                                                protected void _onNext(AddFriendBean bean) {
                                                    ImPrivateChatUserActivity.start(context, bean, groupId);
                                                }
                                            });
                                } else {
                                    // The inviter's display name is the friend remark if one is
                                    // set, else the friend nickname. If the inviter is not a
                                    // friend, it is the server-supplied name; for example, a
                                    // friend inviter with remark "Bob" yields "Bob".
                                    Friend friendInviter = UserManager.getInstance().getFriend(bean.getInvitor());
                                    String invitor;
                                    if (NullUtil.isEmpty(friendInviter)) {
                                        invitor = bean.getInvitorname();
                                    } else {
                                        if (NullUtil.isNotEmpty(friendInviter.getRemark())) {
                                            invitor = friendInviter.getRemark();
                                        } else {
                                            invitor = friendInviter.getNickname();
                                        }
                                    }
                                    // A cached record without a user id counts as corrupt data, so
                                    // the toast below is shown instead of opening a screen.
                                    if (NullUtil.isNotNull(groupUser.getUserId())) {
                                        // When `from` is 1 the member joined by group password,
                                        // and the fixed text says so. Otherwise the text is
                                        // "inviterId,displayName", e.g. "1001,Bob".
                                        if ( bean.getFrom()  == 1 ) {
                                            ImPrivateChatUserActivity.start(context, groupUser, groupId, "通过群口令申请进入群聊", bean.getBantime(), userId);
                                        } else {
                                            ImPrivateChatUserActivity.start(context, groupUser, groupId, bean.getInvitor() + "," + invitor, bean.getBantime(), userId);
                                        }

                                    } else {
                                        ToastUitl.showShort("数据异常,请稍后再试");
                                    }

                                }
                            } else {
                                ImPrivateChatDetailActivity.start(context, userId, groupId, friend, bean);
                            }
                        }
                    });


        } else {
            //先判断是否是好友关系
            Friend friend = UserManager.getInstance().getFriend(userId);
            // This non-manager path uses only local data until the final fallback request, and it
            // never asks the server for group details.
            if (NullUtil.isEmpty(friend)) {
                //判断本地是否存在
                GroupUser groupUser = UserManager.getInstance().getGroupUserInfo(userId, groupId);
                // A cached member opens the screen with the cached ban time and null inviter text.
                if (NullUtil.isNotNull(groupUser) && NullUtil.isNotNull(groupUser.getUserId())) {
                    ImPrivateChatUserActivity.start(context, groupUser, groupId, null, groupUser.getBantime(), userId);
                } else {
                    //从接口获取个人信息
                    Map<String, Object> params = Api.createMap();
                    params.put("action", "getinfo");
                    params.put("targetid", userId);
                    params.put("sign", MapUtils.getSign(params));

                    Api.getDefault()
                            .userinfo(params)
                            .compose(RxHelper.handleResults())
                            .subscribe(new BaseSubscriber<AddFriendBean>() {
                                @Override
                                protected void _onNext(AddFriendBean bean) {
                                    ImPrivateChatUserActivity.start(context, bean, groupId);
                                }
                            });

                }

            } else {
                // This passes `false` where the manager path passes the fetched group bean.
                ImPrivateChatDetailActivity.start(context, userId, groupId, friend, false);
            }
        }
    }

    /**
     * 打开用户信息详情页面
     *
     * @param userId  用户id
     * @param context 上下文
     */
    public static void GetUserDetail(final String userId, final Context context) {
        // The group-less overload performs the same self check. It then chooses between the friend
        // and non-friend screens using only the friend cache, with no network call.
        if(userId.equals(UserManager.getInstance().getUser().getUserid())){
            ToastUitl.showShort("不能查看自己信息");
            return;
        }
        //先判断是否是好友关系
        Friend friend = UserManager.getInstance().getFriend(userId);
        if (NullUtil.isEmpty(friend)) {
            ImPrivateChatUserDetailActivity.start(context, userId);
        } else {
            ImPrivateChatDetailActivity.start(context, userId, false);
        }
    }
}
