/*
 * Holds one comment's nullable fields, plus a flag derived from isprized.
 */
package com.garnonex.chat.topics.bean

data class CommentList(
    var comment: String?,
    var faceurl: String?,
    var isprized: Int?,
    var itemid: Int?,
    var nickname: String?,
    var passtime: Long?,
    var prizetimes: Int?,
    var replyid: Int?,
    var flage: Int?,
    var targetid: String?,
    var targetname: String?,
    var userid: String?
) {
    /**
     * Computed once at construction, so a null isprized gives false and later isprized changes
     * don't update it.
     */
    var showPrized: Boolean = isprized == 1

}
