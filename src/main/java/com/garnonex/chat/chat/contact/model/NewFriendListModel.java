/*
 * Builds three signed requests for the new-friend screen: list_apply to the friend endpoint for
 * the friend application list, applylist with a group id to the groupList endpoint for join
 * applications, and agree with a target id to the addFriend endpoint. The two list calls unwrap
 * through LResults, and the accept call goes through handleResults, which yields a single Friend.
 */
package com.garnonex.chat.chat.contact.model;

import com.garnonex.chat.api.Api;
import com.garnonex.chat.chat.contact.bean.AddFriendBean;
import com.garnonex.chat.chat.contact.contract.NewFriendListContract;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public class NewFriendListModel implements NewFriendListContract.Model {

    @Override
    public Observable<List<AddFriendBean>> apply() {
        Map<String, Object> map = Api.createMap();
        map.put("action", "list_apply");
        map.put("sign", MapUtils.getSign(map));
        return Api.getDefault()
                .friend(map)
                .compose(RxHelper.LResults());
    }

    @Override
    public Observable<List<AddFriendBean>> groupApply(String groupid) {
        Map<String, Object> map = Api.createMap();
        map.put("action", "applylist");
        map.put("groupid", groupid);
        map.put("sign", MapUtils.getSign(map));
        return Api.getDefault()
                .groupList(map)
                .compose(RxHelper.LResults());
    }

    /**
     * Each map is created fresh per call, so no request state is shared between the three methods.
     */
    @Override
    public Observable<Friend> accept(String targetid) {
        Map<String, Object> map = Api.createMap();
        map.put("action", "agree");
        map.put("targetid", targetid);
        map.put("sign", MapUtils.getSign(map));
        return Api.getDefault()
                .addFriend(map)
                .compose(RxHelper.handleResults());
    }
}
