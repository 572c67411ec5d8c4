/*
 * Fetches the group list and the friend list with signed request maps in the same createMap,
 * action, sign order; groupList runs its result through RxHelper.LResults while contractList uses
 * RxHelper.IOResults.
 */
package com.garnonex.chat.chat.main.model;

import com.garnonex.chat.api.Api;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.main.contract.MainContract;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public class MainModel implements MainContract.Model {
    @Override
    public Observable<List<GroupBean>> groupList() {
        Map<String, Object> map = Api.createMap();
        map.put("action", "list");
        map.put("sign", MapUtils.getSign(map));
        return Api.getDefault().groupUser(map).compose(RxHelper.LResults());
    }

    @Override
    public Observable<List<Friend>> contractList() {
        Map<String, Object> map = Api.createMap();
        map.put("action", "list_friend");
        map.put("sign", MapUtils.getSign(map));
        // Same request as ContactModel.friendlist, but run through IOResults instead of LResults.
        return Api.getDefault().friendNew(map).compose(RxHelper.IOResults());
    }
}
