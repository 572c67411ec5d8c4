/*
 * Sends the phone-book match request for the contact list screen: a signed map with action match
 * and the phonebook string goes to the friend endpoint, and the list reply is unwrapped through
 * RxHelper.LResults. The request has the same shape as AddFriendModel.match.
 */
package com.garnonex.chat.chat.contact.model;

import com.garnonex.chat.api.Api;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.contact.bean.AddFriendBean;
import com.garnonex.chat.chat.contact.contract.ContactListContract;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public class ContactListModel implements ContactListContract.Model {


    @Override
    public Observable<List<AddFriendBean>> match(String phone) {
        Map<String, Object> map = Api.createMap();
        map.put("action", "match");
        map.put("phonebook", phone);
        // The signature is taken after the action and phonebook entries are in the map, so both
        // are covered by it.
        map.put("sign", MapUtils.getSign(map));
        return Api.getDefault()
                .friend(map)
                .compose(RxHelper.LResults());
    }

    @Override
    public Observable<SimpleRes> add(String userid, String remark) {
        return null;
    }
}
