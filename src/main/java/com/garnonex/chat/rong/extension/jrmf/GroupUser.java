/*
 * Reads a user's nickname inside one group from the Rong user-info cache.
 */
package com.garnonex.chat.rong.extension.jrmf;

import com.velnetor.tools.utils.StringUtil;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.userInfoCache.RongUserInfoManager;

public class GroupUser {
    /**
     * 根据用户 id 和 组id 获取在组里面的nick
     * @param groupId
     * @param id
     * @return
     */
    public static String getGroupNameById(String groupId,String id) {
        String name = "";
        RongUserInfoManager instance = RongUserInfoManager.getInstance();
        // Returns "" if the cache is unavailable, either id is empty or no record is cached; a
        // cached record's nickname is returned as stored, possibly null.
        if (instance != null && StringUtil.isNotEmpty(groupId)&&StringUtil.isNotEmpty(id)) {
            GroupUserInfo groupUserInfo;
            groupUserInfo = instance.getGroupUserInfo(groupId,id);
            if (groupUserInfo!=null){
                name = groupUserInfo.getNickname();
            }
        }
        return name;
    }
}
