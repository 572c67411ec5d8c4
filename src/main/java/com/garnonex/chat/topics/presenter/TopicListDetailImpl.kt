/*
 * Loads a topic's paged posts through TopicListDetailModel, which onStart must create first. It
 * shows the list, or an empty state on error.
 */
package com.garnonex.chat.topics.presenter

import com.garnonex.chat.api.lister.PageSubscriber
import com.garnonex.chat.topics.bean.TopicListDetailBean
import com.garnonex.chat.topics.contract.TopicListDetailContract
import com.garnonex.chat.topics.model.TopicListDetailModel

class TopicListDetailImpl : TopicListDetailContract.Presenter() {

    private var mModelList: TopicListDetailModel? = null


    override fun onStart() {
        mModelList = TopicListDetailModel()
    }

    override fun getTopicDetail(topicid: Int, itemid: Int, type: Int) {
        mRxManage.add(mModelList?.getTopicList(topicid, itemid, type)?.subscribeWith(object : PageSubscriber<TopicListDetailBean>(false) {
            override fun _onNext(result: MutableList<TopicListDetailBean>?) {
                if (result != null) {
                    mView.showTopicList(result)
                }
            }
            // Calls super first so the base subscriber's own error handling still runs, then
            // switches the view to the no-data state.
            override fun onError(e: Throwable) {
                super.onError(e)
                mView.noData()
            }
        }))
    }
}
