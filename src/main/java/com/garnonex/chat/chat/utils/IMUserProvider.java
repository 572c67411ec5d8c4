/*
 * Supplies RongIM with user names and portraits. syncAllContacts pulls the friend list, stores it
 * through UserManager and pushes every friend into the kit's user cache. getUserInfo fetches a
 * single user by id, refreshes the cache from its callback and keeps the latest result in
 * mUserInfo. Both paths build UserInfo by the same rule: remark over nickname, face URL as
 * portrait. getFriendInfo only reads the local store.
 */
package com.garnonex.chat.chat.utils;

import android.net.Uri;

import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.api.lister.IoSubscriber;
import com.garnonex.chat.chat.contact.bean.AddFriendBean;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.utils.MapUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Map;

public class IMUserProvider implements RongIM.UserInfoProvider {

    /**
     * Holds the last user built by a getUserInfo callback; it is shared by all ids, so it can hold
     * a different user than the one being looked up.
     */
    private UserInfo mUserInfo;

    public static void syncAllContacts() {
        // Any exception while building the request or subscribing is swallowed, and the method
        // then does nothing.
        try {
            Map<String, Object> map = Api.createMap();
            map.put("action", "list_friend");
            map.put("sign", MapUtils.getSign(map));
            // _onNext receives the whole friend list in one call.
            Api.getDefault().friendNew(map).compose(RxHelper.IOResults()).subscribe(new IoSubscriber<Friend>() {
                @Override
                protected void _onNext(List<Friend> friendBeans) {
                    // The list is saved before the cache loop, so UserManager holds it even if
                    // building a UserInfo later throws.
                    UserManager.getInstance().saveFriendList(friendBeans);
                    for (Friend friendBean : friendBeans) {
                        UserInfo contact = usercontact(friendBean);
                        RongIM.getInstance().refreshUserInfoCache(contact);
                    }
                }
            });
        } catch (Exception e) {

        }
    }


    @Override
    public UserInfo getUserInfo(String s) {
        try {
            // Ids starting with KEFU get no request and no UserInfo. A null id throws here, and
            // the catch below returns null.
            if (s.startsWith("KEFU")){
                return null;
            }

            Map<String, Object> map = Api.createMap();
            map.put("action", "getinfo");
            map.put("targetid", s);
            map.put("sign", MapUtils.getSign(map));
            Api.getDefault().userinfo(map).compose(RxHelper.handleResults()).subscribe(new BaseSubscriber<AddFriendBean>(false) {
                @Override
                protected void _onNext(AddFriendBean addFriendBean) {
                    mUserInfo = usercontact(addFriendBean);
                    RongIM.getInstance().refreshUserInfoCache(mUserInfo);
                }
            });

            // Returns the last value written to mUserInfo by a completed callback, only if it is for this id.
            UserInfo cached = mUserInfo;
            return cached != null && s.equals(cached.getUserId()) ? cached : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static UserInfo usercontact(Friend friendBean) {
        if (friendBean == null) {
            return null;
        }
        String portraitUri = "";
        String faceurl = friendBean.getFaceurl();
        portraitUri = faceurl == null ? "" : faceurl;

        // Same naming rule as IMGroupUserProvider.usercontact, applied to a Friend.
        return new UserInfo(friendBean.getUserId(), NullUtil.isEmpty(friendBean.getRemark()) ? friendBean.getNickname() : friendBean.getRemark(), Uri.parse(portraitUri));
    }

    /**
     * Local lookup only, with no network fallback.
     */
    public static Friend getFriendInfo(String id) {
        Friend friendBean = UserManager.getInstance().getFriend(id);
        return friendBean;
    }
}
