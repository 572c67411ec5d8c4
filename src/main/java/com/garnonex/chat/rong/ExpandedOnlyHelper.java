/*
 * Holds a process-wide singleton with two expanded-conversation slots. One slot is for GROUP, and
 * every other conversation type shares the other. Each slot has a targetId and a message list.
 * saveTargetId and clearTargetId reset that slot's list. equalsTargetId tests a conversation
 * against the stored id. getExpandedMessageList returns the live list itself, so changes made by a
 * caller are seen by all others.
 */
package com.garnonex.chat.rong;

import com.pelvirex.base.utils.NullUtil;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容集合展开Helper
 */
public class ExpandedOnlyHelper {
    private static final ExpandedOnlyHelper ourInstance = new ExpandedOnlyHelper();

    public static ExpandedOnlyHelper getInstance() {
        return ourInstance;
    }

    private ExpandedOnlyHelper() {
    }

    /**
     * Starts null and becomes "" after clearTargetId; neither value can match, since
     * equalsTargetId rejects an empty targetId.
     */
    private String privateTargetId;//单聊targetId
    private String groupTargetId;//群聊targetId
    private List<Message> privateExpandedMessageList = new ArrayList<>();//单聊内容集合
    private List<Message> groupExpandedMessageList = new ArrayList<>();//群聊内容集合


    /**
     * 记录targetId
     */
    void saveTargetId(Conversation.ConversationType type, String targetId) {
        // Saving always empties that slot's list, even when the same id is saved again.
        if (type == Conversation.ConversationType.GROUP) {
            groupTargetId = targetId;
            groupExpandedMessageList.clear();
        } else {
            privateTargetId = targetId;
            privateExpandedMessageList.clear();
        }
    }

    /**
     * 清除targetId
     */
    void clearTargetId(Conversation.ConversationType type) {
        if (type == Conversation.ConversationType.GROUP) {
            groupTargetId = "";
            groupExpandedMessageList.clear();
        } else {
            privateTargetId = "";
            privateExpandedMessageList.clear();
        }
    }

    /**
     * 判断聊与targetId比较是否一致
     */
    boolean equalsTargetId(Conversation.ConversationType type, String targetId) {
        // An empty type or targetId never matches.
        if (NullUtil.isEmpty(type) || NullUtil.isEmpty(targetId)) {
            return false;
        } else {
            if (type == Conversation.ConversationType.GROUP) {
                return targetId.equals(groupTargetId);
            } else {
                return targetId.equals(privateTargetId);
            }
        }
    }

    /**
     * 根据聊类型获取内容集合
     */
    public List<Message> getExpandedMessageList(Conversation.ConversationType type) {
        // Returns the field itself, not a copy.
        if (type == Conversation.ConversationType.GROUP) {
            return groupExpandedMessageList;
        } else {
            return privateExpandedMessageList;
        }
    }
}
