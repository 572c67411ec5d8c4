// Stand-in for RongCloud IM 2.x IContainerItemProvider: draws one kind of message (MessageProvider, chosen by
// its @ProviderTag content class) in the message list and summarises it for the conversation list.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider<T> {
    View newView(Context context, ViewGroup group);

    abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider<UIMessage> {
        public abstract void bindView(View view, int position, K content, UIMessage message);

        public abstract Spannable getContentSummary(K data);

        public Spannable getContentSummary(Context context, K data) {
            return getContentSummary(data);
        }

        /** The line shown for the message in the conversation list. */
        public Spannable getSummary(UIMessage message) {
            return getContentSummary(RongContext.getInstance(), (K) message.getContent());
        }

        public abstract void onItemClick(View view, int position, K content, UIMessage message);

        /** Offers the long-press menu entries (RongMessageItemLongClickActionManager) that apply to the message. */
        public void onItemLongClick(View view, int position, K content, UIMessage message) {
            List<MessageItemLongClickAction> shown = new ArrayList<>();
            for (MessageItemLongClickAction a : RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions()) {
                if (a.filter(message)) shown.add(a);
            }
            String[] titles = new String[shown.size()];
            for (int i = 0; i < titles.length; i++) titles[i] = shown.get(i).getTitle();
            OptionsPopupDialog.newInstance(view.getContext(), titles)
                    .setOptionsPopupDialogListener(which -> shown.get(which).onClick(view.getContext(), message)).show();
        }
    }
}
