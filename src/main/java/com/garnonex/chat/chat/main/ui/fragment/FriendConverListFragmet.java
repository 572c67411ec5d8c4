/*
 * Shows a RongIM conversation list with group chats left out. shouldFilterConversation answers
 * true for GROUP, which the base list fragment treats as "drop this conversation", and false for
 * every other type. Rows use ConversationListAdapterEx, and initFragment creates an RxManager once
 * before the base class loads the list from its URI.
 */
package com.garnonex.chat.chat.main.ui.fragment;

import android.content.Context;
import android.net.Uri;

import com.pelvirex.base.rx.RxManager;
import com.garnonex.chat.rong.ConversationListAdapterEx;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * <pre>
 *     desc   : 单聊会话列表
 * </pre>
 */

public class FriendConverListFragmet extends ConversationListFragment {
    private ConversationListAdapterEx mAdapter;
    private volatile RxManager mRxManager;

    /**
     * Adds nothing to the base query; the requested types and callback pass straight through.
     */
    public void getConversationList(Conversation.ConversationType[] types,
            IHistoryDataResultCallback<List<Conversation>> callback) {

        super.getConversationList(types, callback);
    }

    @Override
    public boolean shouldFilterConversation(Conversation.ConversationType type, String targetId) {
        if (type == Conversation.ConversationType.GROUP) {
            return true;
        }
        return false;
    }

    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        // The adapter is also kept in mAdapter, so the instance the base list draws with stays
        // reachable from this fragment.
        mAdapter = new ConversationListAdapterEx(getActivity());
        return mAdapter;
    }

    @Override
    protected void initFragment(Uri uri) {

        // Double-checked creation: volatile on mRxManager ensures the second null check sees
        // either null or a fully constructed RxManager. Repeated initFragment calls reuse the
        // first instance.
        if (mRxManager == null) {
            synchronized (RxManager.class) {
                if (mRxManager == null) mRxManager = new RxManager();
            }
        }

        super.initFragment(uri);

    }

}
