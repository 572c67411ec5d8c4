/*
 * Requests a topic's posts with the "topicitems" action, filtered by topicid, itemid and type. The
 * map is signed once all three are set, and the reply is unwrapped into a list of beans.
 */
package com.garnonex.chat.topics.model;

import com.garnonex.chat.api.Api;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.topics.bean.TopicListDetailBean;
import com.garnonex.chat.topics.contract.TopicListDetailContract;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public class TopicListDetailModel implements TopicListDetailContract.Model {

    /**
     * "topicitems", unwrapped by LResults, which also sets the schedulers.
     */
    @Override
    public Observable<List<TopicListDetailBean>> getTopicList(int topicid, int itemid, int type) {
        Map<String, Object> map = Api.createMap();
        map.put("action", "topicitems");
        map.put("topicid", topicid);
        map.put("itemid", itemid);
        map.put("type", type);
        // Signed last, after all three query fields are in the map.
        map.put("sign", MapUtils.getSign(map));
        return Api.getDefault().topicitem(map).compose(RxHelper.LResults());
    }
}
