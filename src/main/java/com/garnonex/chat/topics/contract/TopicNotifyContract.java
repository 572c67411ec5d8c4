package com.garnonex.chat.topics.contract;

import com.pelvirex.base.mvp.BaseModel;
import com.pelvirex.base.mvp.BasePresenter;
import com.pelvirex.base.mvp.BaseView;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.topics.bean.NotifyList;
import com.garnonex.chat.topics.bean.TopicListDetailBean;

import io.reactivex.Observable;

import java.util.List;

/**
 * Topic notifications (likes and comments on my posts): the list, opening the post one is about,
 * clearing them all.
 */
public interface TopicNotifyContract {

    interface View extends BaseView {
        void getNotifylist(List<NotifyList> list);

        void intentDetail(TopicListDetailBean item);

        void clearSuccess(String msg);

        void prizereply(String msg);
    }

    interface Model extends BaseModel {
        /**
         * notifyid is the paging cursor: the last notification shown, 0 for the first page.
         */
        Observable<List<NotifyList>> getNotifylist(int notifyid);

        Observable<TopicListDetailBean> getNotifydetail(String itemid);

        Observable<SimpleRes> notifyclear();

        Observable<SimpleRes> prizereply(String replyid, boolean prize);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void getNotifylist(int notifyid);

        public abstract void getNotifyDetail(String itemid);

        public abstract void notifyclear();

        public abstract void notifyread(String notifyid, boolean isSingle);

        public abstract void prizereply(String itemid, boolean prize);
    }
}
