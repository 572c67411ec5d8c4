// Stand-in for RongCloud IM 2.x ConversationListFragment: the conversation list of the connected user, of the
// types named in its rong://<package>/conversationlist?<type>=... URI, kept up to date with RongIMClient.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {
    private Uri mUri;
    private ConversationListAdapter mAdapter;
    private Conversation.ConversationType[] mTypes = new Conversation.ConversationType[0];
    private final RongIMClient.StoreObserver storeObserver = (type, targetId, changed) -> load();
    private final Runnable userInfoObserver = this::load;

    public void setUri(Uri uri) {
        mUri = uri;
    }

    public void setAdapter(ConversationListAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
        if (mAdapter == null) mAdapter = onResolveAdapter(getActivity());
        ListView list = view.findViewById(R.id.rc_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, v, position, id) -> {
            UIConversation c = mAdapter.getItem(position);
            RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
            if (l == null || !l.onConversationClick(v.getContext(), v, c)) {
                RongIM.getInstance().startConversation(v.getContext(), c.getConversationType(), c.getConversationTargetId(), c.getUIConversationTitle());
            }
        });
        list.setOnItemLongClickListener((parent, v, position, id) -> {
            RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
            return l != null && l.onConversationLongClick(v.getContext(), v, mAdapter.getItem(position));
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFragment(mUri);
    }

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    /** The URI's query parameter names that name conversation types are the types listed (all when none). */
    protected void initFragment(Uri uri) {
        List<Conversation.ConversationType> types = new ArrayList<>();
        if (uri != null) {
            for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
                if (uri.getQueryParameter(t.getName()) != null) types.add(t);
            }
        }
        mTypes = types.toArray(new Conversation.ConversationType[0]);
        RongIMClient.getInstance().addStoreObserver(storeObserver);
        RongUserInfoManager.getInstance().addObserver(userInfoObserver);
        load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongIMClient.getInstance().removeStoreObserver(storeObserver);
        RongUserInfoManager.getInstance().removeObserver(userInfoObserver);
    }

    /** true hides the conversation from this list. */
    public boolean shouldFilterConversation(Conversation.ConversationType type, String targetId) {
        return false;
    }

    public void getConversationList(Conversation.ConversationType[] types, IHistoryDataResultCallback<List<Conversation>> callback) {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                callback.onResult(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                callback.onError();
            }
        }, types);
    }

    private void load() {
        getConversationList(mTypes, new IHistoryDataResultCallback<List<Conversation>>() {
            @Override
            public void onResult(List<Conversation> conversations) {
                List<UIConversation> rows = new ArrayList<>();
                for (Conversation c : conversations) {
                    if (!shouldFilterConversation(c.getConversationType(), c.getTargetId())) rows.add(row(c));
                }
                if (mAdapter != null) mAdapter.setItems(rows);
            }

            @Override
            public void onError() {
            }
        });
    }

    private static UIConversation row(Conversation c) {
        String title = c.getTargetId();
        Uri icon = null;
        if (c.getConversationType() == Conversation.ConversationType.GROUP) {
            Group g = RongUserInfoManager.getInstance().getGroupInfo(c.getTargetId());
            if (g != null) {
                title = g.getName();
                icon = g.getPortraitUri();
            }
        } else {
            UserInfo u = RongUserInfoManager.getInstance().getUserInfo(c.getTargetId());
            if (u != null) {
                title = u.getName();
                icon = u.getPortraitUri();
            }
        }
        return UIConversation.obtain(c, title, icon, summary(c));
    }

    /** The latest message as its provider summarises it, in groups after "<sender>: ". */
    private static Spannable summary(Conversation c) {
        Message latest = c.getLatestMessage();
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (latest == null || latest.getContent() == null) return text;
        IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(latest.getContent().getClass());
        ProviderTag tag = RongContext.getInstance().getMessageProviderTag(latest.getContent().getClass());
        Spannable s = provider == null ? null : provider.getSummary(UIMessage.obtain(latest));
        if (s == null) return text;
        if (c.getConversationType() == Conversation.ConversationType.GROUP && tag.showSummaryWithName()
                && latest.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            GroupUserInfo member = RongUserInfoManager.getInstance().getGroupUserInfo(c.getTargetId(), latest.getSenderUserId());
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(latest.getSenderUserId());
            String name = member != null ? member.getNickname() : user != null ? user.getName() : latest.getSenderUserId();
            text.append(name).append(": ");
        }
        return text.append(s);
    }
}
