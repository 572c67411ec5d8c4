/*
 * Looks up a user's display name in the IM kit's user-info cache, returning null when no info is
 * found for the id.
 */
package com.garnonex.chat.chat.utils;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

public class User {
    /**
     * @param id 用户id
     * @return 用户名称
     */
    public static String getName(String id) {

        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(id);
        return userInfo == null ? null : userInfo.getName();
    }
}
