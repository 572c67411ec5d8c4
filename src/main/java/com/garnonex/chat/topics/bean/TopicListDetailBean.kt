/*
 * Holds one topic list entry as a serializable data class, with poster details, content URLs,
 * location, counters and state flags, plus a showPrized flag derived once from isprized during
 * construction.
 */
package com.garnonex.chat.topics.bean

import java.io.Serializable

data class TopicListDetailBean(var descript: String?,
                               var faceurl: String?,
                               var imageurls: String?,
                               var prized: Int?,
                               var itemid: Int?,
                               var latitude: String?,
                               var longitude: String?,
                               var nickname: String?,
                               var passtime: Long?,
                               var place: String?,
                               var prizetimes: Int?,
                               var replytimes: Int?,
                               var sharetimes: Int?,
                               var thumburls: String?,
                               var topicid: Int?,
                               var userid: String?,
                               var title: String?,
                               var isprized: Int?,
                               var flag: Int?,
                               var stickflag: Int?,
                               var pos: Int?) : Serializable {
    /**
     * Declared in the body, so it is left out of equals, hashCode, toString and copy; it does not
     * follow later changes to isprized.
     */
    var showPrized :Boolean = false

    init {
        // Only isprized equal to 1 gives true; null, 0 or any other value gives false.
        showPrized  = isprized == 1
    }
}
