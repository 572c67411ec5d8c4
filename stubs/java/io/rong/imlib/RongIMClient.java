// Stand-in for RongCloud IM 2.x RongIMClient: connection, sending and receiving through the backend's IM relay
// (https://api.example/im/{connect,send,fetch}), with the connected user's conversations and messages kept in memory.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.CommandMessage;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.UnknownMessage;
import io.rong.message.VoiceMessage;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RongIMClient {
    private static final String TAG = "RongIMClient";
    private static final String RELAY = "https://api.example/im/";
    private static final String TYPING_OBJECT_NAME = "RC:TypSts";
    private static final long TYPING_INTERVAL_MS = 6000;

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> TYPES = new HashMap<>();
    private static final AtomicInteger MESSAGE_IDS = new AtomicInteger();

    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageListener receiveMessageListener;
    private static TypingStatusListener typingStatusListener;

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(VoiceMessage.class);
        registerMessageType(RichContentMessage.class);
        registerMessageType(CommandMessage.class);
        registerMessageType(ContactNotificationMessage.class);
        registerMessageType(GroupNotificationMessage.class);
        registerMessageType(InformationNotificationMessage.class);
        registerMessageType(RecallNotificationMessage.class);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService io = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "rong-relay");
        t.setDaemon(true);
        return t;
    });
    private final OkHttpClient http = new OkHttpClient();
    /** Conversations (key "TYPE:targetId", latest first) and their messages, one store per user id. */
    private final Map<String, Map<String, Conversation>> conversationStores = new HashMap<>();
    /**
     * Conversations and messages live only in these in-memory maps, so they are gone once the
     * process ends, whereas the RongCloud SDK keeps them in a local database across restarts.
     */
    private final Map<String, Map<String, List<Message>>> messageStores = new HashMap<>();
    private final List<StoreObserver> observers = new CopyOnWriteArrayList<>();
    private final Map<String, Long> lastTypingSent = new HashMap<>();

    private Map<String, Conversation> conversations = new LinkedHashMap<>();
    private Map<String, List<Message>> messages = new HashMap<>();
    private volatile String token;
    private String pendingToken;
    private volatile String currentUserId;
    private volatile int session;
    private ScheduledFuture<?> polling;
    /** Callbacks waiting for the connect in progress (same token). */
    private final List<ConnectCallback> connecting = new ArrayList<>();
    private String openConversation;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- types, callbacks, listeners

    public enum ErrorCode {
        /**
         * Only these five error codes exist here, while the RongCloud SDK defines many more, so a
         * caller's handling of any other code never runs against this class.
         */
        UNKNOWN(-1, "unknown"),
        RC_NET_UNAVAILABLE(30002, "network unavailable or not connected"),
        RC_MSG_SEND_FAIL(30003, "the relay refused the message"),
        RC_CONN_USER_OR_PASSWD_ERROR(31004, "token incorrect"),
        PARAMETER_ERROR(33003, "parameter error");

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getValue() { return code; }

        public String getMessage() { return message; }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode e);
    }

    public static abstract class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode e);
    }

    public static abstract class GetNotificationQuietHoursCallback {
        /** spanMinutes 0: no quiet hours. */
        public abstract void onSuccess(String startTime, int spanMinutes);

        public abstract void onError(ErrorCode e);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, TOKEN_INCORRECT
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** left: how many more messages of this batch follow. */
        boolean onReceived(Message message, int left);
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet);
    }

    public interface CustomServiceHumanEvaluateListener {
        void onHumanEvaluate(JSONObject evaluate);
    }

    /** Told (on the main thread) whenever a conversation's messages or the list changed; type/targetId null means "all". */
    public interface StoreObserver {
        void onStoreChanged(Conversation.ConversationType type, String targetId, Message changed);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) throw new IllegalArgumentException(type + " has no @MessageTag");
        TYPES.put(tag.value(), type);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        typingStatusListener = listener;
    }

    public void setCustomServiceHumanEvaluateListener(CustomServiceHumanEvaluateListener listener) {
        // No customer-service evaluations come through the relay.
    }

    public void addStoreObserver(StoreObserver o) { observers.add(o); }

    public void removeStoreObserver(StoreObserver o) { observers.remove(o); }

    // ---------------------------------------------------------------- connection

    public static RongIMClient connect(String token, ConnectCallback callback) {
        INSTANCE.doConnect(token, callback);
        return INSTANCE;
    }

    private void doConnect(String newToken, ConnectCallback callback) {
        if (newToken == null || newToken.isEmpty()) {
            main.post(() -> { if (callback != null) callback.onTokenIncorrect(); });
            return;
        }
        if (status == ConnectionStatusListener.ConnectionStatus.CONNECTED && newToken.equals(token)) {
            main.post(() -> { if (callback != null) callback.onSuccess(currentUserId); });
            return;
        }
        if (status == ConnectionStatusListener.ConnectionStatus.CONNECTING && newToken.equals(pendingToken)) {
            if (callback != null) connecting.add(callback);
            return;
        }
        stopPolling();
        final int s = ++session;
        pendingToken = newToken;
        connecting.clear();
        if (callback != null) connecting.add(callback);
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        io.execute(() -> {
            JSONObject r = post("connect", "token", newToken);
            main.post(() -> {
                if (s != session) return;
                List<ConnectCallback> callbacks = new ArrayList<>(connecting);
                connecting.clear();
                pendingToken = null;
                if (r == null) {
                    setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                    for (ConnectCallback c : callbacks) c.onError(ErrorCode.RC_NET_UNAVAILABLE);
                } else if (r.optInt("code") != 200) {
                    setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                    for (ConnectCallback c : callbacks) c.onTokenIncorrect();
                } else {
                    token = newToken;
                    currentUserId = r.optString("userid");
                    if (!conversationStores.containsKey(currentUserId)) {
                        conversationStores.put(currentUserId, new LinkedHashMap<>());
                        messageStores.put(currentUserId, new HashMap<>());
                    }
                    conversations = conversationStores.get(currentUserId);
                    messages = messageStores.get(currentUserId);
                    setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                    // New messages arrive by polling the relay every second, not over the
                    // long-lived pushed connection the RongCloud SDK keeps open, so they can show
                    // up as much as a second late.
                    polling = io.scheduleWithFixedDelay(() -> fetch(s), 0, 1, TimeUnit.SECONDS);
                    notifyObservers(null, null, null);
                    for (ConnectCallback c : callbacks) c.onSuccess(currentUserId);
                }
            });
        });
    }

    /** Leaves the relay; the user's conversations stay in memory for the next connect. */
    public void logout() {
        stopPolling();
        session++;
        pendingToken = null;
        connecting.clear();
        token = null;
        currentUserId = null;
        conversations = new LinkedHashMap<>();
        messages = new HashMap<>();
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        notifyObservers(null, null, null);
    }

    private void stopPolling() {
        if (polling != null) polling.cancel(false);
        polling = null;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus s) {
        if (status == s) return;
        status = s;
        if (connectionStatusListener != null) connectionStatusListener.onChanged(s);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /** One poll of the relay, on the relay thread; what it returns is handled on the main thread. */
    private void fetch(int s) {
        String t = token;
        if (s != session || t == null) return;
        JSONObject r = post("fetch", "token", t);
        main.post(() -> {
            if (s != session) return;
            if (r == null) {
                setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                return;
            }
            if (r.optInt("code") == 401 || r.optInt("code") == 409) {
                stopPolling();
                session++;
                setStatus(r.optInt("code") == 409 ? ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT
                        : ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                return;
            }
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            JSONArray list = r.optJSONArray("messages");
            if (list == null) return;
            for (int i = 0; i < list.length(); i++) received(list.optJSONObject(i), list.length() - 1 - i);
        });
    }

    private void received(JSONObject o, int left) {
        Conversation.ConversationType type;
        try {
            type = Conversation.ConversationType.valueOf(o.optString("type"));
        } catch (IllegalArgumentException e) {
            return;
        }
        String targetId = o.optString("targetid");
        String objectName = o.optString("objectname");
        String content = o.optString("content");
        if (TYPING_OBJECT_NAME.equals(objectName)) {
            typing(type, targetId, o.optString("senderid"), content, o.optLong("senttime"));
            return;
        }
        MessageContent body = decode(objectName, content);
        if (body == null) body = new UnknownMessage();
        Message m = Message.obtain(targetId, type, body);
        m.setObjectName(objectName);
        m.setSenderUserId(o.optString("senderid"));
        m.setMessageDirection(Message.MessageDirection.RECEIVE);
        m.setSentStatus(Message.SentStatus.SENT);
        m.setSentTime(o.optLong("senttime", System.currentTimeMillis()));
        m.setReceivedTime(System.currentTimeMillis());
        m.setUId(o.optString("uid", null));
        if (!(body instanceof RecallNotificationMessage && replaceRecalled((RecallNotificationMessage) body))) {
            int flag = body.getClass().getAnnotation(MessageTag.class).flag();
            if ((flag & MessageTag.ISPERSISTED) != 0) {
                store(m);
                Conversation c = conversations.get(key(type, targetId));
                if ((flag & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED && !key(type, targetId).equals(openConversation)) {
                    c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
                }
            }
        }
        if (receiveMessageListener != null) receiveMessageListener.onReceived(m, left);
        notifyObservers(type, targetId, m);
    }

    /** A recall notice takes the place of the message it recalls; false when that message is not here. */
    private boolean replaceRecalled(RecallNotificationMessage recall) {
        if (recall.getMessageUId() == null) return false;
        for (List<Message> list : messages.values()) {
            for (Message m : list) {
                if (recall.getMessageUId().equals(m.getUId())) {
                    m.setContent(recall);
                    return true;
                }
            }
        }
        return false;
    }

    private static MessageContent decode(String objectName, String content) {
        Class<? extends MessageContent> type = TYPES.get(objectName);
        if (type == null) return null;
        try {
            return type.getConstructor(byte[].class).newInstance((Object) content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.w(TAG, "cannot decode " + objectName, e);
            return null;
        }
    }

    // ---------------------------------------------------------------- typing status

    public void sendTypingStatus(Conversation.ConversationType type, String targetId, String typingContentType) {
        if (type != Conversation.ConversationType.PRIVATE || status != ConnectionStatusListener.ConnectionStatus.CONNECTED) return;
        String k = key(type, targetId);
        Long last = lastTypingSent.get(k);
        long now = System.currentTimeMillis();
        if (last != null && now - last < TYPING_INTERVAL_MS) return;
        lastTypingSent.put(k, now);
        String t = token;
        String content = new JSONObject(Collections.singletonMap("typingContentType", typingContentType)).toString();
        io.execute(() -> post("send", "token", t, "type", type.name(), "targetid", targetId, "objectname", TYPING_OBJECT_NAME, "content", content));
    }

    private void typing(Conversation.ConversationType type, String targetId, String userId, String content, long time) {
        if (typingStatusListener == null) return;
        String contentType;
        try {
            contentType = new JSONObject(content).optString("typingContentType");
        } catch (Exception e) {
            return;
        }
        List<TypingStatus> set = Collections.singletonList(new TypingStatus(userId, contentType, time));
        typingStatusListener.onTypingStatusChanged(type, targetId, set);
        main.postDelayed(() -> {
            if (typingStatusListener != null) typingStatusListener.onTypingStatusChanged(type, targetId, Collections.emptyList());
        }, TYPING_INTERVAL_MS);
    }

    // ---------------------------------------------------------------- sending

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored here, while the RongCloud SDK uses them for the
        // remote push notification that the recipient gets.
        send(message, null, callback);
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, SendMessageCallback callback) {
        send(Message.obtain(targetId, type, content), null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                if (callback != null) callback.onSuccess(message.getMessageId());
            }

            @Override
            public void onError(Message message, ErrorCode errorCode) {
                if (callback != null) callback.onError(message.getMessageId(), errorCode);
            }
        });
    }

    public void sendImageMessage(Message message, String pushContent, String pushData, SendImageMessageCallback callback) {
        send(message, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message m) {
                if (callback != null) {
                    callback.onAttached(m);
                    // No upload takes place, so progress jumps straight to 100 right after
                    // onAttached, whereas the RongCloud SDK uploads the image first and reports
                    // progress as it goes.
                    callback.onProgress(m, 100);
                }
            }

            @Override
            public void onSuccess(Message m) {
                if (callback != null) callback.onSuccess(m);
            }

            @Override
            public void onError(Message m, ErrorCode errorCode) {
                if (callback != null) callback.onError(m, errorCode);
            }
        });
    }

    public void sendDirectionalMessage(Conversation.ConversationType type, String targetId, MessageContent content, String[] userIds,
                                       String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        // As in sendMessage, pushContent and pushData are dropped here, unlike in the RongCloud
        // SDK; only the user ids go on, joined by commas.
        send(Message.obtain(targetId, type, content), userIds, callback);
    }

    /**
     * Stores the message (when its type is persisted), reports onAttached, then hands it to the relay;
     * onSuccess/onError follow on the main thread.
     */
    private void send(Message m, String[] toUserIds, IRongCallback.ISendMessageCallback callback) {
        m.setSenderUserId(currentUserId);
        m.setMessageDirection(Message.MessageDirection.SEND);
        m.setSentStatus(Message.SentStatus.SENDING);
        m.setSentTime(System.currentTimeMillis());
        MessageTag tag = m.getContent() == null ? null : m.getContent().getClass().getAnnotation(MessageTag.class);
        if (tag == null) {
            main.post(() -> { if (callback != null) callback.onError(m, ErrorCode.PARAMETER_ERROR); });
            return;
        }
        m.setObjectName(tag.value());
        if ((tag.flag() & MessageTag.ISPERSISTED) != 0 && currentUserId != null) store(m);
        if (callback != null) callback.onAttached(m);
        notifyObservers(m.getConversationType(), m.getTargetId(), m);
        String t = token;
        if (t == null || status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            main.post(() -> failed(m, ErrorCode.RC_NET_UNAVAILABLE, callback));
            return;
        }
        String content = new String(m.getContent().encode(), StandardCharsets.UTF_8);
        String to = toUserIds == null ? null : String.join(",", toUserIds);
        io.execute(() -> {
            JSONObject r = post("send", "token", t, "type", m.getConversationType().name(), "targetid", m.getTargetId(),
                    "objectname", m.getObjectName(), "content", content, "touserid", to);
            main.post(() -> {
                if (r == null || r.optInt("code") != 200) {
                    failed(m, r == null ? ErrorCode.RC_NET_UNAVAILABLE : ErrorCode.RC_MSG_SEND_FAIL, callback);
                    return;
                }
                m.setUId(r.optString("uid", null));
                m.setSentTime(r.optLong("senttime", m.getSentTime()));
                m.setSentStatus(Message.SentStatus.SENT);
                notifyObservers(m.getConversationType(), m.getTargetId(), m);
                if (callback != null) callback.onSuccess(m);
            });
        });
    }

    private void failed(Message m, ErrorCode code, IRongCallback.ISendMessageCallback callback) {
        m.setSentStatus(Message.SentStatus.FAILED);
        notifyObservers(m.getConversationType(), m.getTargetId(), m);
        if (callback != null) callback.onError(m, code);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, ResultCallback<Message> callback) {
        Message m = Message.obtain(targetId, type, content);
        m.setSenderUserId(currentUserId);
        m.setMessageDirection(Message.MessageDirection.SEND);
        m.setSentStatus(sentStatus);
        m.setSentTime(System.currentTimeMillis());
        store(m);
        notifyObservers(type, targetId, m);
        if (callback != null) main.post(() -> callback.onSuccess(m));
    }

    // ---------------------------------------------------------------- local store

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.name() + ":" + targetId;
    }

    private void store(Message m) {
        String k = key(m.getConversationType(), m.getTargetId());
        m.setMessageId(MESSAGE_IDS.incrementAndGet());
        List<Message> list = messages.get(k);
        if (list == null) messages.put(k, list = new ArrayList<>());
        list.add(m);
        Conversation c = conversations.remove(k);
        if (c == null) c = Conversation.obtain(m.getConversationType(), m.getTargetId(), null);
        c.setLatestMessage(m);
        // Re-inserted so the map keeps the most recent conversation last.
        conversations.put(k, c);
    }

    private Message findMessage(int messageId) {
        for (List<Message> list : messages.values()) for (Message m : list) if (m.getMessageId() == messageId) return m;
        return null;
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        for (int id : messageIds) {
            Message m = findMessage(id);
            if (m == null) continue;
            String k = key(m.getConversationType(), m.getTargetId());
            List<Message> list = messages.get(k);
            list.remove(m);
            Conversation c = conversations.get(k);
            if (c != null && c.getLatestMessage() == m) c.setLatestMessage(list.isEmpty() ? null : list.get(list.size() - 1));
            notifyObservers(m.getConversationType(), m.getTargetId(), m);
        }
        if (callback != null) main.post(() -> callback.onSuccess(true));
    }

    public void setMessageSentStatus(int messageId, Message.SentStatus sentStatus, ResultCallback<Boolean> callback) {
        Message m = findMessage(messageId);
        if (m != null) {
            m.setSentStatus(sentStatus);
            notifyObservers(m.getConversationType(), m.getTargetId(), m);
        }
        if (callback != null) main.post(() -> callback.onSuccess(m != null));
    }

    /**
     * Up to count messages of the conversation older than oldestMessageId (-1: the newest), oldest first.
     */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count) {
        List<Message> list = messages.get(key(type, targetId));
        List<Message> out = new ArrayList<>();
        if (list == null) return out;
        int end = list.size();
        if (oldestMessageId > 0) {
            for (int i = 0; i < list.size(); i++) if (list.get(i).getMessageId() == oldestMessageId) end = i;
        }
        out.addAll(list.subList(Math.max(0, end - count), end));
        return out;
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        List<Message> out = getHistoryMessages(type, targetId, oldestMessageId, count);
        Collections.reverse(out);
        main.post(() -> callback.onSuccess(out));
    }

    /** Messages of one object name before (FRONT) or after (BEHIND) the base message, nearest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, String objectName, int baseMessageId,
                                   int count, RongCommonDefine.GetMessageDirection direction, ResultCallback<List<Message>> callback) {
        List<Message> list = messages.get(key(type, targetId));
        List<Message> out = new ArrayList<>();
        if (list != null) {
            List<Message> ordered = new ArrayList<>(list);
            if (direction == RongCommonDefine.GetMessageDirection.FRONT) Collections.reverse(ordered);
            for (Message m : ordered) {
                if (out.size() >= count) break;
                boolean side = direction == RongCommonDefine.GetMessageDirection.FRONT ? m.getMessageId() < baseMessageId : m.getMessageId() > baseMessageId;
                if (side && objectName.equals(m.getObjectName())) out.add(m);
            }
        }
        main.post(() -> callback.onSuccess(out));
    }

    /** Marks the conversation as being read (open on screen) or not; opening clears its unread count. */
    public void setOpenConversation(Conversation.ConversationType type, String targetId) {
        openConversation = type == null ? null : key(type, targetId);
        Conversation c = type == null ? null : conversations.get(openConversation);
        if (c != null && c.getUnreadMessageCount() > 0) {
            c.setUnreadMessageCount(0);
            notifyObservers(type, targetId, null);
        }
    }

    // ---------------------------------------------------------------- conversations

    /** The conversations of the given types (all when none given): pinned first, then the most recent first. */
    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation> out = new ArrayList<>();
        List<Conversation> all = new ArrayList<>(conversations.values());
        Collections.reverse(all);
        for (int pass = 0; pass < 2; pass++) {
            for (Conversation c : all) {
                if (c.isTop() != (pass == 0)) continue;
                if (types == null || types.length == 0) {
                    out.add(c);
                } else {
                    for (Conversation.ConversationType t : types) if (t == c.getConversationType()) out.add(c);
                }
            }
        }
        return out;
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation> out = getConversationList(types);
        main.post(() -> callback.onSuccess(out));
    }

    /** Up to count conversations whose latest message is older than timeStamp (0: any), most recent first. */
    public void getConversationListByPage(ResultCallback<List<Conversation>> callback, long timeStamp, int count,
                                          Conversation.ConversationType... types) {
        List<Conversation> out = new ArrayList<>();
        for (Conversation c : getConversationList(types)) {
            long t = Math.max(c.getSentTime(), c.getReceivedTime());
            if (out.size() < count && (timeStamp == 0 || t < timeStamp)) out.add(c);
        }
        Collections.sort(out, (a, b) -> Long.compare(Math.max(b.getSentTime(), b.getReceivedTime()), Math.max(a.getSentTime(), a.getReceivedTime())));
        main.post(() -> callback.onSuccess(out));
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed = conversations.remove(key(type, targetId)) != null;
        notifyObservers(null, null, null);
        if (callback != null) main.post(() -> callback.onSuccess(removed));
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
        String k = key(type, targetId);
        Conversation c = conversations.get(k);
        if (c == null) {
            c = Conversation.obtain(type, targetId, null);
            conversations.put(k, c);
        }
        c.setTop(isTop);
        notifyObservers(null, null, null);
        if (callback != null) main.post(() -> callback.onSuccess(true));
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        Conversation c = conversations.get(key(type, targetId));
        main.post(() -> callback.onSuccess(c));
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        String k = key(type, targetId);
        Conversation c = conversations.get(k);
        if (c == null) {
            c = Conversation.obtain(type, targetId, null);
            conversations.put(k, c);
        }
        c.setNotificationStatus(status);
        notifyObservers(null, null, null);
        if (callback != null) main.post(() -> callback.onSuccess(status));
    }

    /** Notification quiet hours (start "HH:MM:SS", span in minutes) per user; push is a plain stand-in, so only kept. */
    private final Map<String, Object[]> quietHours = new HashMap<>();

    public void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback) {
        quietHours.put(currentUserId, new Object[]{startTime, spanMinutes});
        if (callback != null) main.post(callback::onSuccess);
    }

    public void removeNotificationQuietHours(OperationCallback callback) {
        quietHours.remove(currentUserId);
        if (callback != null) main.post(callback::onSuccess);
    }

    public void getNotificationQuietHours(GetNotificationQuietHoursCallback callback) {
        Object[] q = quietHours.get(currentUserId);
        main.post(() -> callback.onSuccess(q == null ? "" : (String) q[0], q == null ? 0 : (Integer) q[1]));
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content, ResultCallback<Boolean> callback) {
        String k = key(type, targetId);
        Conversation c = conversations.get(k);
        if (c == null && content != null && !content.isEmpty()) {
            c = Conversation.obtain(type, targetId, null);
            conversations.put(k, c);
        }
        if (c != null) c.setDraft(content);
        notifyObservers(null, null, null);
        if (callback != null) main.post(() -> callback.onSuccess(true));
    }

    public void getTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<String> callback) {
        Conversation c = conversations.get(key(type, targetId));
        String draft = c == null ? null : c.getDraft();
        main.post(() -> callback.onSuccess(draft));
    }

    private void notifyObservers(Conversation.ConversationType type, String targetId, Message changed) {
        for (StoreObserver o : observers) o.onStoreChanged(type, targetId, changed);
    }

    // ---------------------------------------------------------------- relay

    /** One form POST to the relay; null when it could not be reached or did not answer JSON. */
    private JSONObject post(String op, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < fields.length; i += 2) if (fields[i + 1] != null) form.add(fields[i], fields[i + 1]);
        Request request = new Request.Builder().url(RELAY + op).post(form.build()).build();
        try (Response response = http.newCall(request).execute()) {
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            Log.w(TAG, "relay " + op + " failed: " + e);
            return null;
        }
    }
}
