/*
 * Static helpers that resolve the current user's id, name and avatar, and the display names and
 * avatars of other users and groups. When the cached login user has its privacy flag set, the
 * current id and avatar come from the user stored through SPUtil; otherwise they come from the
 * Rong IM client and its user-info cache. Lookups by id try the Rong cache first, then the local
 * friend or group providers, and end with a placeholder such as user<id>.
 */
package com.garnonex.chat.rong.extension.jrmf;

import com.pelvirex.base.utils.NullUtil;
import com.velnetor.tools.utils.StringUtil;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.utils.IMGroupProvider;
import com.garnonex.chat.chat.utils.IMUserProvider;
import com.garnonex.chat.chat.utils.SPUtil;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.Objects;

public class CurrentUser {
    /**
     * 得到当前应该显示的名字 --- 如果昵称为空已用 userID 代替
     * @return
     */
    public static String getName(){
        RegisterBean currentUser =  UserCache.getUser();
        // A null user or an empty nickname falls back to the id; for example, id 42 gives
        // "user<42>".
        if (currentUser==null||currentUser.getNickname()==null||StringUtil.isEmpty(currentUser.getNickname()))
            return String.format("user<%1$s>", getUserId());
        return currentUser.getNickname();
    }

    /**
     * ID 融云ID 或者 用户本身的ID
     * @return
     */
    public static String getUserId(){
        String id = "";
        // With privacy on, SPUtil must hold a stored user, since requireNonNull throws
        // NullPointerException otherwise.
        if (UserCache.getUser()!=null&&UserCache.getUser().isPrivacy()){
            id = Objects.requireNonNull(SPUtil.getUser()).getUserid();
        }else {
            id = RongIMClient.getInstance().getCurrentUserId();
        }
        return id;
    }
    /**
     * @return 该 id 是否为当前用户（融云 id 或用户本身的 id）
     */
    public static Boolean isMine(String id) {
        try {
            // True when id equals either the Rong current id or the stored user's id. The catch
            // retries with the Rong id alone, so a failure in the stored-user lookup still lets a
            // Rong match count.
            if (NullUtil.isNotNull(SPUtil.getUser())&&(id.equals(RongIMClient.getInstance().getCurrentUserId())||id.equals(SPUtil.getUser().getUserid()))){
                return true;
            }
        }catch (Exception e){
            if (id.equals(RongIMClient.getInstance().getCurrentUserId())){
                return true;
            }
        }
        return false;
    }

    /**
     * @return 当前用户的融云头像地址
     */
    public static String getUserIcon() {
        // Nothing is returned unless Rong has cached UserInfo for getUserId(). In privacy mode
        // that entry only gates the result, and the URL comes from the stored user's faceurl.
        UserInfo userInfo =  RongUserInfoManager.getInstance().getUserInfo(getUserId());
        String userIcon = "";
        if (userInfo!=null){
            if (UserCache.getUser().isPrivacy()){
                userIcon = SPUtil.getUser().getFaceurl();
            }else {
                if (userInfo.getPortraitUri()!=null)
                    userIcon = userInfo.getPortraitUri().toString();
            }
        }

        return userIcon;
    }

    /**
     * 根据id 获取主页或者融云用户名
     * @param id
     * @return
     */
    public static String getNameById(String id){

        // Order: an empty id gives ""; a missing Rong manager gives user<id>; a non-empty Rong
        // name wins; otherwise a friend's remark, then its nickname (not checked for empty);
        // otherwise user<id>.
        if (StringUtil.isEmpty(id)) return "";
        if(RongUserInfoManager.getInstance()==null)
            return String.format("user<%1$s>",id);
        UserInfo userInfo =  RongUserInfoManager.getInstance().getUserInfo(id);
        if (userInfo==null||userInfo.getName()==null||StringUtil.isEmpty(userInfo.getName())){
            Friend friendInfo = IMUserProvider.getFriendInfo(id);
            if (NullUtil.isNotNull(friendInfo)){
                if (NullUtil.isNotEmpty(friendInfo.getRemark())){
                    return friendInfo.getRemark();
                }else {
                    return friendInfo.getNickname();
                }
            }else {
                return String.format("user<%1$s>",id);
            }
        }
        return userInfo.getName();
    }


    public static String getUserIconById(String id){
        if (StringUtil.isEmpty(id)) return "";
        if(RongUserInfoManager.getInstance()==null) return "";
        UserInfo userInfo =  RongUserInfoManager.getInstance().getUserInfo(id);
        // A cached UserInfo without a portrait yields "" without consulting the friend list; the
        // friend's faceurl is used only when Rong has no entry at all.
        if (userInfo!=null){
            return  userInfo.getPortraitUri()!=null ? userInfo.getPortraitUri().toString() : "";
        }else {
            Friend userInfo1 = IMUserProvider.getFriendInfo(id);
            if (NullUtil.isNotNull(userInfo1)){
                return userInfo1.getFaceurl();
            }else {
                return "";
            }
        }
    }

    public static String getGroupNameById(String id){

        if (StringUtil.isEmpty(id)) return "";
        // Without a Rong manager the placeholder uses the user<id> form, while an unknown group
        // gives group<id>.
        if(RongUserInfoManager.getInstance()==null)
            return String.format("user<%1$s>",id);
        Group groupInfo =  RongUserInfoManager.getInstance().getGroupInfo(id);
        if (groupInfo==null||groupInfo.getName()==null||StringUtil.isEmpty(groupInfo.getName())){
            GroupBean groupBean = IMGroupProvider.getGroup(id);
            if (NullUtil.isNotNull(groupBean)){
                return groupBean.getName();
           }else {
                return String.format("group<%1$s>",id);
            }
        }
        return groupInfo.getName();
    }


    public static String getGroupIconById(String id){
        if (StringUtil.isEmpty(id)) return "";
        if(RongUserInfoManager.getInstance()==null) return "";
        // As in getUserIconById, the group provider is asked only when Rong has no Group entry; a
        // cached group without a portrait gives "".
        Group groupInfo =  RongUserInfoManager.getInstance().getGroupInfo(id);
        if (groupInfo!=null){
            return groupInfo.getPortraitUri()!=null ? groupInfo.getPortraitUri().toString() : "";
        }else {
            GroupBean groupBean = IMGroupProvider.getGroup(id);
            if (NullUtil.isNotNull(groupBean)){
                return groupBean.getIcon();
            }else {
                return "";
            }

        }
    }
}
