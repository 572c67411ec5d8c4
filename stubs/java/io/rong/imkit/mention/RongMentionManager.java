// Stand-in for RongCloud IM 2.x RongMentionManager: "@" mentions in group chats. Typing "@" asks the app's listener
// for a member, mentionMember writes the name into the input, and a sent text carries the MentionedInfo.
package io.rong.imkit.mention;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.UserInfo;

public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();

    private final Map<String, EditText> inputs = new HashMap<>();
    private final Map<String, List<UserInfo>> mentioned = new HashMap<>();
    private String current;
    private IMentionedInputListener listener;

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.name() + ":" + targetId;
    }

    public void setMentionedInputListener(IMentionedInputListener listener) {
        this.listener = listener;
    }

    public void createInstance(Conversation.ConversationType type, String targetId, EditText input) {
        current = key(type, targetId);
        inputs.put(current, input);
        mentioned.put(current, new ArrayList<>());
    }

    public void destroyInstance(Conversation.ConversationType type, String targetId) {
        String k = key(type, targetId);
        inputs.remove(k);
        mentioned.remove(k);
        if (k.equals(current)) current = null;
    }

    /** offset: characters inserted (positive) or removed (negative) at cursorPos. */
    public void onTextEdit(Conversation.ConversationType type, String targetId, int cursorPos, int offset, String text) {
        current = key(type, targetId);
        if (offset == 1 && cursorPos < text.length() && text.charAt(cursorPos) == '@' && listener != null
                && (type == Conversation.ConversationType.GROUP || type == Conversation.ConversationType.DISCUSSION)) {
            listener.onMentionedInput(type, targetId);
        }
    }

    /** Completes the "@" just typed (or adds one) with the member's name in the current input. */
    public void mentionMember(UserInfo user) {
        EditText input = current == null ? null : inputs.get(current);
        if (user == null || input == null) return;
        int at = Math.max(0, input.getSelectionStart());
        boolean typedAt = at > 0 && input.getText().charAt(at - 1) == '@';
        String insert = (typedAt ? "" : "@") + user.getName() + " ";
        input.getText().insert(at, insert);
        mentioned.get(current).add(user);
    }

    /**
     * The mentions of a text about to be sent in the conversation (null when none): ALL when the group itself
     * (id = targetId) was mentioned, else PART with the mentioned members still named in the text. Clears them.
     */
    public MentionedInfo takeMentionedInfo(Conversation.ConversationType type, String targetId, String text) {
        List<UserInfo> users = mentioned.get(key(type, targetId));
        if (users == null || users.isEmpty()) return null;
        List<String> ids = new ArrayList<>();
        boolean all = false;
        for (UserInfo u : users) {
            if (!text.contains("@" + u.getName())) continue;
            if (u.getUserId().equals(targetId)) all = true;
            else if (!ids.contains(u.getUserId())) ids.add(u.getUserId());
        }
        users.clear();
        if (all) return new MentionedInfo(MentionedInfo.MentionedType.ALL, null, text);
        return ids.isEmpty() ? null : new MentionedInfo(MentionedInfo.MentionedType.PART, ids, text);
    }
}
