// Stand-in for RongCloud IM 2.x Event: events posted on the kit's event bus.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class Event {
    public static class DraftEvent {
        private final Conversation.ConversationType conversationType;
        private final String targetId;
        private final String content;

        public DraftEvent(Conversation.ConversationType conversationType, String targetId, String content) {
            this.conversationType = conversationType;
            this.targetId = targetId;
            this.content = content;
        }

        public Conversation.ConversationType getConversationType() { return conversationType; }
        public String getTargetId() { return targetId; }
        public String getContent() { return content; }
    }
}
