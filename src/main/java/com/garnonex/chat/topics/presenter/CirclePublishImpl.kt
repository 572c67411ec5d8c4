/*
 * Publishes a moment in two stages. First a post request sends the text, topic, location and how
 * many media files follow. Then, when the server answers with code 200 and files were chosen, one
 * upload is made per entry of the JSON array in the response's data. The model is created in
 * onStart, so postPublish needs onStart to run first; until then mModel is null and the safe calls
 * send nothing.
 */
package com.garnonex.chat.topics.presenter

import com.dhh.rxlife2.bindToLifecycle
import com.luck.picture.lib.entity.LocalMedia
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.topics.contract.CirclePublishContract
import com.garnonex.chat.topics.model.CirclePublishModel
import com.garnonex.chat.utils.FJsonUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.ResponseBody

/**
 * <p>
 * 发布朋友圈P层
 * </p>
 */
class CirclePublishImpl : CirclePublishContract.Presenter() {

    private var mModel: CirclePublishModel? = null

    override fun onStart() {
        mModel = CirclePublishModel()
    }

    override fun postPublish(topicid: Int, descript: String, position: String, longitude: String, latitude: String, files: List<LocalMedia>) {
        // 发布url数据Subscriber
        mRxManage.add(mModel?.postPublish(topicid,descript, files.size, position, longitude, latitude)?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.bindToLifecycle(this)?.subscribeWith(object : BaseSubscriber<SimpleRes>() {
            override fun _onNext(result: SimpleRes?) {
                if (result != null && result.code==200){
                    if (files.size> 0){
                        val list = ArrayList<Observable<ResponseBody>>()
                        for (i in 0 until FJsonUtils.str2JsonArray(result.data).size) {
                            // Pairs the i-th entry of the returned array with the i-th selected
                            // file, so the array and files must be in the same order.
                            val observable = mModel?.uploadImage(FJsonUtils.str2JsonArray(result.data)[i], File(files[i].path))
                            list.add(observable!!)
                        }
                        // Counts finished uploads. merge emits one item per upload, so when count
                        // reaches list.size (for example 3 of 3), every upload has answered and
                        // the screen closes.
                        var count = 0
                        mRxManage.add(Observable.merge(list)
                            .doOnSubscribe { DialogUtils.showUploadProgress(false, true) }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe({count++
                                if (count == list.size) {//上传完成
                                    mView.finshAct()
                                    mRxManage.post("updata_topic_list", 0)
                                    mView.dismiss()
                                }}, {
                                mView.dismiss()
                                mView.showErrorTip(it.message)
                            }))

                    }else{
                        // Both success paths post the same event, so listeners receive it whether
                        // or not images were uploaded.
                        mRxManage.post("updata_topic_list", 0)
                        mView.postSuccess(result.message)
                        mView.finshAct()
                    }
                }else {
                    mView.showErrorTip(result?.message)
                }
            }
        }))
    }
}
