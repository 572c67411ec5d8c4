package com.garnonex.chat.topics.bean

import java.io.Serializable

/**
 * A topic ("topiclist"/"topicdetail"). A topic with a url opens as a web page, otherwise as its
 * list of posts. Passed in intents.
 */
class TopicListBean : Serializable {
    var topicid: Int = 0
    var title: String? = null
    var type: String? = null
    var imageurl: String? = null
    var url: String = ""
        private set
    var createdate: String? = null
    var attend: Int = 0

    /** A missing url reads as "". */
    fun setUrl(url: String?) {
        this.url = url ?: ""
    }
}
