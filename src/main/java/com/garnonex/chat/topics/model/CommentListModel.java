/*
 * Builds signed form maps for the comment actions. Each map starts from Api.createMap, gets an
 * action and its fields, and has the sign put last, computed from everything already in the map.
 * The list call is unwrapped through LResults. The reply, like and share calls return the raw
 * SimpleRes.
 */
package com.garnonex.chat.topics.model;

import com.garnonex.chat.api.Api;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.topics.bean.CommentList;
import com.garnonex.chat.topics.contract.CommentListContract;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public class CommentListModel implements CommentListContract.Model {

    /**
     * "replylist", unwrapped by LResults, which also sets the schedulers.
     */
    @Override
    public Observable<List<CommentList>> getCommontList(int replyid, int itemid) {
        Map<String, Object> map = Api.createMap();
        map.put("action", "replylist");
        map.put("itemid", itemid);
        map.put("replyid", replyid);
        // The sign goes in after every other field, since it is computed from the map as filled so
        // far.
        map.put("sign", MapUtils.getSign(map));
        return Api.getDefault().commentList(map).compose(RxHelper.LResults());
    }

    /**
     * A null targetid is sent as "" (a comment on the post), since form fields may not be null.
     */
    @Override
    public Observable<SimpleRes> replyitem(String targetid, int itemid, String comment) {
        Map<String, Object> map = Api.createMap();
        map.put("action", "replyitem");
        map.put("targetid", targetid == null ? "" : targetid);
        map.put("itemid", itemid);
        map.put("comment", comment);
        map.put("sign", MapUtils.getSign(map));
        return Api.getDefault().topicItem(map);
    }

    @Override
    public Observable<SimpleRes> prizereply(String replyid, boolean prize) {
        // Same request as prizeitem, but with action prizereply and the id sent under replyid.
        return prize("prizereply", "replyid", replyid, prize);
    }

    @Override
    public Observable<SimpleRes> prizeitem(String itemid, boolean prize) {
        return prize("prizeitem", "itemid", itemid, prize);
    }

    /**
     * prize is the current like state: a liked one is unliked (prize=0), otherwise liked (prize=1).
     */
    static Observable<SimpleRes> prize(String action, String key, String id, boolean prize) {
        Map<String, Object> map = Api.createMap();
        map.put("action", action);
        map.put(key, id);
        // Example: prize true sends 0 to unlike, and false sends 1 to like.
        map.put("prize", prize ? 0 : 1);
        map.put("sign", MapUtils.getSign(map));
        return Api.getDefault().topicItem(map);
    }

    @Override
    public Observable<SimpleRes> addShareTimes(String itemid) {
        Map<String, Object> map = Api.createMap();
        // Only the item id goes with this action.
        map.put("action", "shareitem");
        map.put("itemid", itemid);
        map.put("sign", MapUtils.getSign(map));
        return Api.getDefault().topicItem(map);
    }
}
