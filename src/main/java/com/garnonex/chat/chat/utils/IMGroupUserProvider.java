/*
 * Feeds RongIM the per-group display names of members. The provider callback itself returns
 * nothing. syncGroupUser instead requests action userinfo for one member of one group, converts
 * the reply with usercontact, and writes the result into both the kit's user cache and its
 * group-member cache.
 */
package com.garnonex.chat.chat.utils;

import android.net.Uri;

import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.chat.contact.bean.AddFriendBean;
import com.garnonex.chat.utils.MapUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.UserInfo;

import java.util.Map;

/**
 * 融云群聊用户信息
 */

public class IMGroupUserProvider implements RongIM.GroupUserInfoProvider{



    @Override
    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        // Every lookup yields null, so member names come only from what syncGroupUser has put in
        // the kit's caches.
        return null;
    }

    public  void  syncGroupUser(final String group, final String userId){
        Map<String, Object> map = Api.createMap();
        map.put("action", "userinfo");
        map.put("groupid",group);
        map.put("targetid",userId);
        map.put("sign", MapUtils.getSign(map));
        Api.getDefault().groupinfo(map).compose(RxHelper.handleResults()).subscribe(new BaseSubscriber<AddFriendBean>(true) {
            @Override
            protected void _onNext(AddFriendBean addFriendBean) {
                UserInfo contact = usercontact(addFriendBean);
                RongIM.getInstance().refreshUserInfoCache(usercontact(addFriendBean));
                // The group-member entry reuses the display name chosen by usercontact, so a
                // remark wins over the nickname here too.
                RongIM.getInstance().refreshGroupUserInfoCache(new GroupUserInfo(group,userId,contact.getName()));
            }
        });

    }


    public static UserInfo usercontact(AddFriendBean addFriendBean) {
        // A null bean gives a null UserInfo.
        if (addFriendBean == null) {
            return null;
        }
        String portraitUri = "";
        String faceurl = addFriendBean.getFaceurl();
        portraitUri = faceurl == null ? "" : faceurl;

        // The display name is the remark when it is non-empty, else the nickname; a missing face
        // URL becomes an empty string so Uri.parse gets a non-null argument.
        return new UserInfo(addFriendBean.getUserId(), NullUtil.isEmpty(addFriendBean.getRemark()) ? addFriendBean.getNickname() : addFriendBean.getRemark(), Uri.parse(portraitUri));
    }
}
