package com.garnonex.chat.topics.contract;

import com.pelvirex.base.mvp.BaseModel;
import com.pelvirex.base.mvp.BasePresenter;
import com.pelvirex.base.mvp.BaseView;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.topics.bean.CommentList;

import io.reactivex.Observable;

import java.util.List;

/**
 * A post's comments: paging them, replying to the post or to a comment, liking, and counting
 * shares. The prize flags passed are the current like state, which the request toggles.
 */
public interface CommentListContract {

    interface View extends BaseView {
        void showCommontList(List<CommentList> list);

        void replySuccess(String msg);

        void showPostSuccess(String msg);

        void prizereply(String msg);

        void prizeitem(String msg);
    }

    interface Model extends BaseModel {
        /**
         * replyid is the paging cursor: the last comment shown, 0 for the first page.
         */
        Observable<List<CommentList>> getCommontList(int replyid, int itemid);

        Observable<SimpleRes> replyitem(String targetid, int itemid, String comment);

        Observable<SimpleRes> prizereply(String replyid, boolean prize);

        Observable<SimpleRes> prizeitem(String itemid, boolean prize);

        Observable<SimpleRes> addShareTimes(String itemid);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void getCommontDetail(int replyid, int itemid);

        /**
         * A null targetid comments on the post itself.
         */
        public abstract void replyitem(String targetid, int itemid, String comment);

        public abstract void prizereply(String replyid, boolean prize);

        public abstract void prizeitem(String itemid, boolean prize);

        public abstract void addShareTimes(String itemid);
    }
}
