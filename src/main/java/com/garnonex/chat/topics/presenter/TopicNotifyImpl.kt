/*
 * Backs the notification screen: it fetches one notified post to open, clears all notices, loads
 * the paged notice list and likes a reply. Each call goes through TopicNotifyModel, created in
 * onStart, and its subscription is kept in mRxManage. Clear and like are observed on the main
 * thread and count only code 200 as success.
 */
package com.garnonex.chat.topics.presenter

import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.api.lister.PageSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.topics.bean.NotifyList
import com.garnonex.chat.topics.bean.TopicListDetailBean
import com.garnonex.chat.topics.contract.TopicNotifyContract
import com.garnonex.chat.topics.model.TopicNotifyModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TopicNotifyImpl : TopicNotifyContract.Presenter() {

    private var mModel: TopicNotifyModel? = null

    override fun onStart() {
        mModel = TopicNotifyModel()
    }

    override fun getNotifyDetail(itemid: String) {
        // The full post is fetched so the view can open its detail page. A null result opens
        // nothing.
        mRxManage.add(mModel?.getNotifydetail(itemid)?.subscribeWith(object : BaseSubscriber<TopicListDetailBean>(){
            override fun _onNext(result: TopicListDetailBean?) {
              if(result != null){
                  mView.intentDetail(result)
              }
            }
        }))
    }

    override fun notifyclear() {
        mRxManage.add(mModel?.notifyclear()?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribeWith(object : BaseSubscriber<SimpleRes>(){
            override fun _onNext(result: SimpleRes?) {
               if (result != null &&  result.code==200){
                   // A fixed message is shown on success instead of result.message.
                   mView.clearSuccess("清空成功")
               }else {
                   mView.showErrorTip(result?.message)
               }
            }
        }))
    }

    override fun notifyread(notifyid: String, isSingle: Boolean) {

    }

    override fun getNotifylist(notifyid: Int) {
        // The page of notices is passed to the view unchanged. A null page is ignored.
        mRxManage.add(mModel?.getNotifylist(notifyid)?.subscribeWith(object : PageSubscriber<NotifyList>(){
            override fun _onNext(result: MutableList<NotifyList>?) {
               if (result != null){
                   mView.getNotifylist(result)
               }
            }
        }))
    }

    override fun prizereply(itemid: String, prize: Boolean) {
        mRxManage.add(mModel?.prizereply(itemid, prize)?.
            subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.
            subscribeWith(object : BaseSubscriber<SimpleRes>(){
                override fun _onNext(result: SimpleRes?) {
                    if (result != null && result.code==200){
                        // On success the server's own message is shown.
                        mView.prizereply(result.message)
                    }else {
                        mView.showErrorTip(result?.message)
                    }
                }
            }))
    }
}
