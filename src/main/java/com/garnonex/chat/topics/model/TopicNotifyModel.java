/*
 * Backs the notification screen with signed form requests: the notification list, the post a
 * notification points to, clearing all notifications, and liking a reply. The list reply is
 * unwrapped through LResults and the single post through handleResults. Clear and like return the
 * raw SimpleRes.
 */
package com.garnonex.chat.topics.model;

import com.garnonex.chat.api.Api;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.topics.bean.NotifyList;
import com.garnonex.chat.topics.bean.TopicListDetailBean;
import com.garnonex.chat.topics.contract.TopicNotifyContract;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public class TopicNotifyModel implements TopicNotifyContract.Model {

    /**
     * "notifylist", unwrapped by LResults, which also sets the schedulers.
     */
    @Override
    public Observable<List<NotifyList>> getNotifylist(int notifyid) {
        Map<String, Object> map = Api.createMap();
        map.put("action", "notifylist");
        map.put("notifyid", notifyid);
        map.put("sign", MapUtils.getSign(map));
        return Api.getDefault().notifyList(map).compose(RxHelper.LResults());
    }

    /**
     * "itemdetail": the post a notification is about, unwrapped by handleResults.
     */
    @Override
    public Observable<TopicListDetailBean> getNotifydetail(String itemid) {
        Map<String, Object> map = Api.createMap();
        map.put("action", "itemdetail");
        map.put("itemid", itemid);
        map.put("sign", MapUtils.getSign(map));
        // handleResults is used here because the reply holds one bean rather than a list.
        return Api.getDefault().topicfromnotifydetail(map).compose(RxHelper.handleResults());
    }

    @Override
    public Observable<SimpleRes> notifyclear() {
        Map<String, Object> map = Api.createMap();
        map.put("action", "notifyclear");
        // Clearing sends nothing but the action and its sign.
        map.put("sign", MapUtils.getSign(map));
        return Api.getDefault().topicItem(map);
    }

    @Override
    public Observable<SimpleRes> prizereply(String replyid, boolean prize) {
        // Shares CommentListModel's like request, so both screens toggle a reply like the same
        // way.
        return CommentListModel.prize("prizereply", "replyid", replyid, prize);
    }
}
