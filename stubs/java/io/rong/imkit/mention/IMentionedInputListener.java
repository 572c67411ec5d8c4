// Stand-in for RongCloud IM 2.x IMentionedInputListener: told when "@" is typed in a group chat's input.
package io.rong.imkit.mention;

import io.rong.imlib.model.Conversation;

public interface IMentionedInputListener {
    /** true: the app shows its own member picker. */
    boolean onMentionedInput(Conversation.ConversationType conversationType, String targetId);
}
