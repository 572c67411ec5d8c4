package com.garnonex.chat.topics.contract;

import com.luck.picture.lib.entity.LocalMedia;
import com.pelvirex.base.mvp.BaseModel;
import com.pelvirex.base.mvp.BasePresenter;
import com.pelvirex.base.mvp.BaseView;
import com.garnonex.chat.base.SimpleRes;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

import java.io.File;
import java.util.List;

/**
 * 发布朋友圈: the post is published first, and its reply lists one upload URL per picked file.
 */
public interface CirclePublishContract {

    interface View extends BaseView {
        void postSuccess(String msg);

        void finshAct();

        /**
         * Closes the upload progress once every file is uploaded.
         */
        void dismiss();
    }

    interface Model extends BaseModel {
        Observable<SimpleRes> postPublish(int topicid, String descript, int count, String position, String longitude, String latitude);

        Observable<ResponseBody> uploadImage(String url, File file);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void postPublish(int topicid, String descript, String position, String longitude, String latitude, List<LocalMedia> files);
    }
}
