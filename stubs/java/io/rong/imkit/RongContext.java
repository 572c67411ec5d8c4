// Stand-in for RongCloud IM 2.x RongContext: the kit's application context, its message-provider registry and its event bus.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.model.Event;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InfoNotificationMsgItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> templates = new HashMap<>();
    private final EventBus eventBus = new EventBus();

    private RongContext(Context base) {
        super(base);
        InfoNotificationMsgItemProvider notice = new InfoNotificationMsgItemProvider();
        templates.put(TextMessage.class, new TextMessageItemProvider());
        templates.put(InformationNotificationMessage.class, notice);
        templates.put(RecallNotificationMessage.class, notice);
    }

    static void init(Context context) {
        if (instance == null) instance = new RongContext(context.getApplicationContext());
    }

    public static RongContext getInstance() {
        return instance;
    }

    void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) throw new IllegalArgumentException(provider.getClass() + " has no @ProviderTag");
        templates.put(tag.messageContent(), provider);
    }

    /** The provider registered for the content class, or null. */
    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return templates.get(type);
    }

    public ProviderTag getMessageProviderTag(Class<? extends MessageContent> type) {
        IContainerItemProvider.MessageProvider p = templates.get(type);
        return p == null ? null : p.getClass().getAnnotation(ProviderTag.class);
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    /** The kit's event bus: a draft event stores the draft of its conversation. */
    public static class EventBus {
        /**
         * Any event other than a draft event is dropped in this stub, unlike the kit's real bus,
         * which delivers posted events to registered subscribers.
         */
        public void post(Object event) {
            if (event instanceof Event.DraftEvent) {
                Event.DraftEvent d = (Event.DraftEvent) event;
                RongIMClient.getInstance().saveTextMessageDraft(d.getConversationType(), d.getTargetId(), d.getContent(), null);
            }
        }
    }
}
