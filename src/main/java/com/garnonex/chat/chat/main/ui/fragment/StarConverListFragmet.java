/*
 * Shows the Rong IM conversation list with every group conversation hidden, and renders rows
 * through ConversationListAdapterEx. Loading is left to the superclass, and an RxManager is
 * created once before the superclass initializes the fragment.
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

public class StarConverListFragmet extends ConversationListFragment {

    private ConversationListAdapterEx mAdapter;
    private volatile RxManager mRxManager;

    public StarConverListFragmet() {
    }
    @Override
    public void getConversationList(Conversation.ConversationType[] conversationTypes, IHistoryDataResultCallback<List<Conversation>> callback) {
        super.getConversationList(conversationTypes, callback);

    }

    /**
     * The id argument s is ignored, so the decision rests on the conversation type alone and every
     * non-group type is kept.
     */
    @Override
    public boolean shouldFilterConversation(Conversation.ConversationType conversationType, String s) {
        // 过滤掉群组会话，不显示聊天框
        return conversationType==Conversation.ConversationType.GROUP;
    }

    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        // Built from the host activity rather than the context argument, and kept in mAdapter as
        // well as returned.
        mAdapter = new ConversationListAdapterEx(getActivity());
        return mAdapter;
    }

    @Override
    protected void initFragment(Uri uri) {
        // Double-checked creation: the volatile field lets the unlocked check see a fully built
        // instance, and the lock is taken on RxManager.class.
        if (mRxManager == null) {
            synchronized (RxManager.class) {
                if (mRxManager == null) {
                    mRxManager = new RxManager();
                }
            }
        }
        super.initFragment(uri);
    }
}
