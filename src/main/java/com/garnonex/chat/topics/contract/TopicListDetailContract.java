package com.garnonex.chat.topics.contract;

import com.pelvirex.base.mvp.BaseModel;
import com.pelvirex.base.mvp.BasePresenter;
import com.pelvirex.base.mvp.BaseView;
import com.garnonex.chat.topics.bean.TopicListDetailBean;

import io.reactivex.Observable;

import java.util.List;

/**
 * A topic's posts, one page at a time.
 */
public interface TopicListDetailContract {

    interface View extends BaseView {
        void showTopicList(List<TopicListDetailBean> list);

        void noData();
    }

    interface Model extends BaseModel {
        /**
         * itemid is the paging cursor (the last post shown, 0 for the first page); type is the tab,
         * 0 推荐 and 1 最新.
         */
        Observable<List<TopicListDetailBean>> getTopicList(int topicid, int itemid, int type);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void getTopicDetail(int topicid, int itemid, int type);
    }
}
