/*
 * Holds one chat group's details, the current user's role in it and per-group switches, as an
 * ObjectBox entity whose admins are kept in a to-many relation to GroupUser. Most string getters
 * turn null into "", and the icon and image getters both prefer imageurl. GroupBeanCursor.put
 * reads values through these getters, so what it stores follows them rather than the raw fields.
 * setSetting parses a JSON settings string into three boolean switches. setGroupId recomputes role
 * from UserManager, so a role set with setRole(String) before setGroupId is overwritten.
 */
package com.garnonex.chat.chat.main.bean;

import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.utils.FJsonUtils;

import io.objectbox.BoxStore;
import io.objectbox.relation.ToMany;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupBean implements Serializable {

    private long id;
    private String groupId;
    private String name;
    private String userId;
    private int maxcount;
    private int membercount;
    private String role;


    private String nickname;
    private String letters;
    private String icon;
    private String bulltin;
    private String setting;
    private String token;

    private int rpban = 0;
    private int isuserrpban=0;
    private String imageurl;
    private String dappid;
    private String dappicon;
    private String descript;
    private long validtime;
    //群相关的配置
    private boolean isViewUserinfo;
    /**
     * isViewUserinfo, isInviteUser and isRpSwitch are derived from the setting string by
     * setSetting but also have their own setters, so a later direct set can differ from the stored
     * setting string.
     */
    private boolean isInviteUser;
    private boolean isRpSwitch;
    private int bantime;
    private int ban;
    private int isuserban;
    private int isstar;



    /**
     * Starts as an ObjectBox ToMany bound to this object and the GroupBean_.adminList relation.
     * GroupBeanCursor.put writes pending changes in it through checkApplyToManyToDb. setAdminList
     * and addAdmin can replace it with a plain list.
     */
    private List<GroupUser> adminList = new ToMany<>(this, GroupBean_.adminList);

    /**
     * Set by GroupBeanCursor.attachEntity after each put. It is transient, so Java serialization
     * skips it.
     */
    transient BoxStore __boxStore;

    /**
     * When the field is null, each call returns a new empty ArrayList that is not stored, so
     * admins added to that result are lost; addAdmin keeps them.
     */
    public List<GroupUser> getAdminList() {
        return adminList==null?new ArrayList<>():adminList;
    }

    public void setAdminList(List<GroupUser> adminList) {
        this.adminList = adminList;
    }

    /**
     * Creates an ArrayList when the list is null, so from then on the admins are held in a plain
     * list rather than a ToMany.
     */
    public void addAdmin(GroupUser groupUser) {
        if (adminList == null) {
            adminList = new ArrayList<>();
        }
        adminList.add(groupUser);
    }

    /**
     * Returns imageurl when NullUtil.isNotEmpty accepts it, otherwise getIcon, which repeats that
     * check and falls back to icon or "". The result is never null.
     */
    public String getImageurl() {
        if (NullUtil.isNotEmpty(imageurl)) {
            return imageurl;
        }
        return getIcon();
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    /**
     * imageurl wins here too. A bean with imageurl "a" and icon "b" returns "a", so
     * GroupBeanCursor.put stores "a" in the icon column.
     */
    public String getIcon() {
        if (NullUtil.isNotEmpty(imageurl)) {
            return imageurl;
        }
        return icon == null ? "" : icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Matches by user id rather than by object identity, and removes every entry with that id. It
     * walks with an Iterator so entries can be removed during the loop. GroupUser.getUserId turns
     * null into "", so an admin with no user id matches an argument with no user id.
     */
    public void removeAdmin(GroupUser groupUser) {
        if (adminList == null) {
            return;
        }
        Iterator<GroupUser> it = adminList.iterator();
        while (it.hasNext()) {
            String adminId = it.next().getUserId();
            if (adminId == null ? groupUser.getUserId() == null : adminId.equals(groupUser.getUserId())) {
                it.remove();
            }
        }
    }

    public GroupBean() {
    }

    /**
     * Both non-default constructors copy icon into imageurl, so getImageurl and getIcon return it
     * until imageurl changes.
     */
    public GroupBean(String name, String groupId, String icon, String role, int membercount, String setting) {
        this.name = name;
        this.groupId = groupId;
        this.icon = icon;
        this.imageurl = icon;
        this.role = role;
        this.membercount = membercount;
        this.setting = setting;
    }

    public GroupBean(String name, String groupId, String icon) {
        this.name = name;
        this.groupId = groupId;
        this.icon = icon;
        this.imageurl = icon;
    }

    /**
     * Like the dappicon, nickname, token, setting, bulltin and descript getters, this maps null to
     * "", so GroupBeanCursor.put always writes these columns. letters, groupId, name, userId and
     * role are returned as stored and may be skipped when null.
     */
    public String getDappid() {
        if (dappid == null) {
            return "";
        }
        return dappid;
    }

    public void setDappid(String dappid) {
        this.dappid = dappid;
    }

    public String getDappicon() {
        if (dappicon == null) {
            return "";
        }
        return dappicon;
    }

    public void setDappicon(String dappicon) {
        this.dappicon = dappicon;
    }

    public long getValidtime() {
        return validtime;
    }

    public void setValidtime(long validtime) {
        this.validtime = validtime;
    }

    public String getNickname() {
        if (nickname == null) {
            return "";
        }
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public String getToken() {
        if (token == null) {
            return "";
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isViewUserinfo() {
        return isViewUserinfo;
    }

    public void setViewUserinfo(boolean viewUserinfo) {
        isViewUserinfo = viewUserinfo;
    }

    public boolean isInviteUser() {
        return isInviteUser;
    }

    public void setInviteUser(boolean inviteUser) {
        isInviteUser = inviteUser;
    }

    public String getSetting() {
        if (setting == null) {
            return "";
        }
        return setting;
    }

    /**
     * Stores the raw string, then, when NullUtil.isNotEmpty accepts it, reads the
     * allowViewUserInfo, allowInviteUser and allowRPBan keys of the parsed map. Each flag becomes
     * true only when its value equals "1". For example, values "1", "0" and "1" set view true,
     * invite false and the RP switch true. A null or empty string leaves all three flags as they
     * were.
     */
    public void setSetting(String setting) {
        this.setting = setting;
        if(NullUtil.isNotEmpty(setting)){
            Map map = FJsonUtils.json2Map(setting);
            if (map.get("allowViewUserInfo").equals("1")) {
                isViewUserinfo = true;
            } else {
                isViewUserinfo = false;
            }
            if (map.get("allowInviteUser").equals("1")) {
                isInviteUser = true;
            } else {
                isInviteUser = false;
            }
            if (map.get("allowRPBan").equals("1")) {
                isRpSwitch = true;
            } else {
                isRpSwitch = false;
            }

        }

    }


    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBulltin() {
        if (bulltin == null) {
            return "";
        }
        return bulltin;
    }

    public void setBulltin(String bulltin) {
        this.bulltin = bulltin;
    }

    public int getRpban() {
        return rpban;
    }

    public void setRpban(int rpban) {
        this.rpban = rpban;
    }

    public String getRole() {
        return this.role;
    }


    public void setRole(String role) {
        this.role = role;
    }

    public String getGroupId() {
        return this.groupId;
    }

    /**
     * Also recomputes role from the new group id, replacing any role set earlier.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
        this.setRole();
    }

    /**
     * Sets role to "0" when UserManager reports the current user as a manager of groupId,
     * otherwise "1". This no-argument overload ignores any role passed to setRole(String).
     */
    public void setRole() {
        role = UserManager.getInstance().isManager(groupId) ? "0" : "1";
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getMaxcount() {
        return maxcount;
    }

    public void setMaxcount(int maxcount) {
        this.maxcount = maxcount;
    }

    public int getMembercount() {
        return NullUtil.isNotNull(membercount) ? membercount : 0;
    }

    public void setMembercount(int membercount) {
        this.membercount = membercount;
    }


    public int getBantime() {
        return bantime;
    }

    public void setBantime(int bantime) {
        this.bantime = bantime;
    }

    public int getBan() {
        return ban;
    }

    public void setBan(int ban) {
        this.ban = ban;
    }

    public int getIsuserban() {
        return isuserban;
    }

    public void setIsuserban(int isuserban) {
        this.isuserban = isuserban;
    }

    public int getIsuserrpban() {
        return isuserrpban;
    }

    public void setIsuserrpban(int isuserrpban) {
        this.isuserrpban = isuserrpban;
    }

    public boolean isRpSwitch() {
        return isRpSwitch;
    }

    public void setRpSwitch(boolean rpSwitch) {
        isRpSwitch = rpSwitch;
    }


    public int getIsstar() {
        return isstar;
    }

    public void setIsstar(int isstar) {
        this.isstar = isstar;
    }


    public String getDescript() {
        if (descript == null) {
            return "";
        }
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    /**
     * Leaves out letters, descript, isRpSwitch, rpban, isuserrpban and isstar. adminList is
     * printed through the list's own toString.
     */
    @Override
    public String toString() {
        return "GroupBean{" +
                "id=" + id +
                ", groupId='" + groupId + '\'' +
                ", name='" + name + '\'' +
                ", userId='" + userId + '\'' +
                ", maxcount=" + maxcount +
                ", membercount=" + membercount +
                ", role='" + role + '\'' +
                ", nickname='" + nickname + '\'' +
                ", icon='" + icon + '\'' +
                ", bulltin='" + bulltin + '\'' +
                ", setting='" + setting + '\'' +
                ", token='" + token + '\'' +
                ", imageurl='" + imageurl + '\'' +
                ", dappid='" + dappid + '\'' +
                ", dappicon='" + dappicon + '\'' +
                ", validtime=" + validtime +
                ", isViewUserinfo=" + isViewUserinfo +
                ", isInviteUser=" + isInviteUser +
                ", bantime=" + bantime +
                ", ban=" + ban +
                ", isuserban=" + isuserban +
                ", adminList=" + adminList +
                '}';
    }

}
