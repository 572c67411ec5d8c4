/*
 * Holds a sender id, target id and conversation type in process-wide static fields.
 */
package com.garnonex.chat.rong.extension.jrmf;

import io.rong.imlib.model.Conversation;

public class SendUser {
    public static String sendUserId;
    public static String targetId;
    public static Conversation.ConversationType conversationType;
}
