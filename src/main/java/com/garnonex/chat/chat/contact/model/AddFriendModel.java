/*
 * Builds signed request maps for the add-friend screen and sends them through the shared Api
 * client. match posts a phone-book string with action match to the friend endpoint and unwraps a
 * list; search posts text with action search to the userinfo endpoint and unwraps one user.
 */
package com.garnonex.chat.chat.contact.model;

import com.garnonex.chat.api.Api;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.contact.bean.AddFriendBean;
import com.garnonex.chat.chat.contact.contract.AddFriendContract;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public class AddFriendModel implements AddFriendContract.Model {

    @Override
    public Observable<List<AddFriendBean>> match(String phone) {
        Map<String, Object> map = Api.createMap();
        map.put("action", "match");
        map.put("phonebook", phone);
        // sign is computed from the map as filled so far, so it must be the last entry put; a
        // field added after this line is not in the map when getSign reads it.
        map.put("sign", MapUtils.getSign(map));
        return Api.getDefault()
                .friend(map)
                .compose(RxHelper.LResults());
    }

    @Override
    public Observable<SimpleRes> add(String userid, String remark) {
        return null;
    }

    @Override
    public Observable<AddFriendBean> search(String content) {
        Map<String, Object> map = Api.createMap();
        map.put("action", "search");
        map.put("content", content);
        map.put("sign", MapUtils.getSign(map));
        return Api.getDefault()
                .userinfo(map)
                .compose(RxHelper.handleResults());
    }
}
