/*
 * Posts a signed create action with the group name and member string to the group endpoint, and
 * unwraps the reply into a GroupBean through RxHelper.handleResults.
 */
package com.garnonex.chat.chat.contact.model;

import com.garnonex.chat.api.Api;
import com.garnonex.chat.chat.contact.contract.CreateGroupContract;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.Observable;

import java.util.Map;

public class CreateGroupModel implements CreateGroupContract.Model {

    @Override
    public Observable<GroupBean> createGroup(String groupname, String member) {
        Map<String, Object> map = Api.createMap();
        map.put("action", "create");
        map.put("groupname", groupname);
        // member is sent exactly as given; the caller must format it, since nothing here joins or
        // checks ids.
        map.put("member", member);
        map.put("sign", MapUtils.getSign(map));
        return Api.getDefault()
                .group(map)
                .compose(RxHelper.handleResults());
    }


}
