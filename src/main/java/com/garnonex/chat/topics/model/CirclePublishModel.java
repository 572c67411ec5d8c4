package com.garnonex.chat.topics.model;

import com.garnonex.chat.api.Api;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.topics.contract.CirclePublishContract;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.File;
import java.util.Map;

public class CirclePublishModel implements CirclePublishContract.Model {

    /**
     * "publish_item" with the number of files to come; the reply's data is the JSON array of upload
     * URLs, one per file in order.
     */
    @Override
    public Observable<SimpleRes> postPublish(int topicid, String descript, int count, String position, String longitude, String latitude) {
        Map<String, Object> map = Api.createMap();
        map.put("action", "publish_item");
        map.put("topicid", topicid);
        map.put("descript", descript);
        map.put("count", count);
        map.put("place", position);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("sign", MapUtils.getSign(map));
        return Api.getDefault().topicItem(map);
    }

    /**
     * PUTs the file's bytes to one upload URL from the publish reply.
     */
    @Override
    public Observable<ResponseBody> uploadImage(String url, File file) {
        return Api.getDefault().uploadAliYun(url, RequestBody.create(MediaType.parse("application/octet-stream"), file));
    }
}
