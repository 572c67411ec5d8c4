/*
 * Supplies RongIM with group names and icons. getGroupInfo first reads the group from
 * UserManager's local store, wraps it in a RongIM Group and pushes it into the kit's group cache.
 * When nothing is stored, it requests action baseinfo from the group API and refreshes the cache
 * from the response callback. getGroup does the same lookup but hands back the app's GroupBean
 * instead of a kit Group.
 */
package com.garnonex.chat.chat.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.utils.MapUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.Map;

public class IMGroupProvider implements RongIM.GroupInfoProvider {


    @Override
    public Group getGroupInfo(String s) {
        // An empty or null id returns null without touching the store or the network.
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        GroupBean group = UserManager.getInstance().getGroupInfo(s);
        if (NullUtil.isNotNull(group)) {
            Group Ggroup = new Group(group.getGroupId(), group.getName(), Uri.parse(group.getIcon()));
            // The cache is refreshed even on a local hit, so the kit's cache holds the stored name
            // and icon for this id.
            RongIM.getInstance().refreshGroupInfoCache(Ggroup);
            return Ggroup;
        }
        // The one-element array lets the anonymous subscriber write a result that this method can
        // read after subscribe returns.
        final Group[] groups = new Group[1];
        Map<String, Object> map = Api.createMap();
        map.put("action", "baseinfo");
        map.put("groupid", s);
        // sign is put last, after action and groupid, so MapUtils.getSign sees those entries.
        map.put("sign", MapUtils.getSign(map));
        Api.getDefault().group(map).compose(RxHelper.handleResults()).subscribe(new BaseSubscriber<GroupBean>(false) {
            @Override
            protected void _onNext(GroupBean groupBean) {
                groups[0] = new Group(groupBean.getGroupId(), groupBean.getName(), Uri.parse(groupBean.getIcon()));
                RongIM.getInstance().refreshGroupInfoCache(groups[0]);
            }
        });
        // This is non-null only if _onNext already ran before subscribe returned; otherwise null
        // is returned and the group reaches the kit later through refreshGroupInfoCache.
        return NullUtil.isNotNull(groups[0]) ? groups[0] : null;
    }
    public static GroupBean getGroup(String s) {
        final GroupBean[] group = new GroupBean[1];
        Map<String, Object> map = Api.createMap();
        map.put("action", "baseinfo");
        map.put("groupid", s);
        map.put("sign", MapUtils.getSign(map));
        // A stored group is returned directly; the request map built above is used only when the
        // store has nothing for this id.
        if (NullUtil.isNotEmpty(UserManager.getInstance().getGroupInfo(s))){
            return UserManager.getInstance().getGroupInfo(s);
        }else {
            Api.getDefault().group(map).compose(RxHelper.handleResults()).subscribe(new BaseSubscriber<GroupBean>(false) {
                @Override
                protected void _onNext(GroupBean groupBean) {
                    group[0] = groupBean;
                }
            });
            // Same timing as getGroupInfo: the result is null unless the callback has already
            // filled group[0].
            return NullUtil.isNotNull(group[0]) ? group[0] : null;
        }

    }


}
