/*
 * Drives the comment screen: it loads a paged comment list, posts replies, sets or clears likes on
 * a reply or an item, and records a share. Each method asks CommentListModel, created in onStart,
 * for an observable and adds the subscription to mRxManage. Write requests are observed on the
 * main thread and treat only code 200 as success. Any other message, or null, goes to
 * showErrorTip.
 */
package com.garnonex.chat.topics.presenter

import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.api.lister.PageSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.topics.bean.CommentList
import com.garnonex.chat.topics.contract.CommentListContract
import com.garnonex.chat.topics.model.CommentListModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CommentListImpl : CommentListContract.Presenter() {
    private var mModel: CommentListModel? = null

    override fun onStart() {
        mModel = CommentListModel()
    }

    override fun getCommontDetail(replyid: Int, itemid: Int) {
        // PageSubscriber delivers the list. A null list leaves the view unchanged.
        mRxManage.add(mModel?.getCommontList(replyid,itemid)?.subscribeWith(object : PageSubscriber<CommentList>(false) {
            override fun _onNext(result: MutableList<CommentList>?) {
                if (result != null) {
                    mView.showCommontList(result)
                }
            }
        }))
    }

    override fun replyitem(targetid: String?, itemid: Int, comment: String) {
        mRxManage.add(mModel?.replyitem(targetid,itemid,comment)?.
            subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribeWith(object : BaseSubscriber<SimpleRes>(){
            override fun _onNext(result: SimpleRes?) {
               if (result != null && result.code==200){
                   // On success a fixed text is used instead of the server message, and the view
                   // is told through two different callbacks.
                   mView.replySuccess("评论成功")
                   mView.showPostSuccess("评论成功")
               }else {
                   mView.showErrorTip(result?.message)
               }
            }
        }))
    }

    /**
     * The prize flag is passed straight to the model, so this one method both sets and clears a
     * like.
     */
    override fun prizereply(replyid: String, prize: Boolean) {
       mRxManage.add(mModel?.prizereply(replyid, prize)?.
           subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.
           subscribeWith(object : BaseSubscriber<SimpleRes>(){
           override fun _onNext(result: SimpleRes?) {
               if (result != null && result.code==200){
                   mView.prizereply(result.message)
               }else {
                   mView.showErrorTip(result?.message)
               }
           }
       }))
    }

    override fun prizeitem(itemid: String, prize: Boolean) {
      mRxManage.add(mModel?.prizeitem(itemid,prize)?.
          subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.
          subscribeWith(object : BaseSubscriber<SimpleRes>(){
          override fun _onNext(result: SimpleRes?) {
              if (result != null &&  result.code==200){
                  mView.prizeitem(result.message)
              }else {
                  mView.showErrorTip(result?.message)
              }
          }
      }))
    }

    override fun addShareTimes(itemid: String) {
      mRxManage.add(mModel?.addShareTimes(itemid)?.
          subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.
          subscribeWith(object : BaseSubscriber<SimpleRes>(false) {
              override fun _onNext(result: SimpleRes?) {
              }
          }))
    }
}
