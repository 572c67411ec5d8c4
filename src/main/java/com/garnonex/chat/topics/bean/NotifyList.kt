/*
 * Holds one notification's nullable fields, with a grayscale flag read from flag.
 */
package com.garnonex.chat.topics.bean

data class NotifyList(
    var descript: String?,
    var faceurl: String?,
    var flag: Int?,
    var imageurl: String?,
    var itemid: Int?,
    var nickname: String?,
    var notifycontent: String?,
    var notifyid: String?,
    var passtime: Long?,
    var userid: String?
) {
    /**
     * The getter recomputes on every read and ignores assigned values; it is true only when flag
     * equals 1, and a null flag gives false.
     */
    var isgrayscale: Boolean = false
    get() = flag?.let{ flag != null && flag == 1 }?:false
}
