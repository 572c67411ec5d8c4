// Stand-in for RongCloud IM 2.x ConversationFragment: one conversation's screen: the message list (drawn through
// MessageListAdapter and the registered providers, refreshed as RongIMClient stores or receives messages) and the
// RongExtension input; sending text and images goes through RongIM.
package io.rong.imkit.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {
    private static final int PAGE = 30;

    private Uri mUri;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private RongExtension mRongExtension;
    private AutoRefreshListView mList;
    private MessageListAdapter mListAdapter;
    /** How many of the latest local messages are shown. */
    private int mShown = PAGE;
    private boolean mHasMoreLocalMessagesUp;
    private final RongIMClient.StoreObserver storeObserver = (type, targetId, changed) -> {
        if (type == null || (type == mConversationType && targetId.equals(mTargetId))) refresh(changed != null);
    };
    private final Runnable userInfoObserver = () -> {
        if (mListAdapter != null) mListAdapter.notifyDataSetChanged();
    };

    public void setUri(Uri uri) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    protected <T extends View> T findViewById(View view, int id) {
        return view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        mRongExtension = findViewById(view, R.id.rc_extension);
        mList = findViewById(findViewById(view, R.id.rc_layout_msg_list), R.id.rc_list);
        mListAdapter = onResolveAdapter(getActivity());
        mList.setAdapter(mListAdapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mUri != null) initFragment(mUri);
    }

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    /** Reads type and target from rong://<package>/conversation/<type>?targetId=.., sets up the input, loads the list. */
    protected void initFragment(Uri uri) {
        mConversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        mTargetId = uri.getQueryParameter("targetId");
        mRongExtension.setConversation(mConversationType, mTargetId, this);
        RongIMClient.getInstance().addStoreObserver(storeObserver);
        RongUserInfoManager.getInstance().addObserver(userInfoObserver);
        refresh(true);
    }

    /** Shows the latest mShown local messages, oldest first; scrolls to the end when asked. */
    private void refresh(boolean scrollToEnd) {
        if (mListAdapter == null || mConversationType == null) return;
        RongIMClient client = RongIMClient.getInstance();
        List<Message> all = client.getHistoryMessages(mConversationType, mTargetId, -1, Integer.MAX_VALUE);
        mHasMoreLocalMessagesUp = all.size() > mShown;
        List<UIMessage> items = new ArrayList<>();
        for (Message m : all.subList(Math.max(0, all.size() - mShown), all.size())) items.add(UIMessage.obtain(m));
        mListAdapter.setItems(items);
        if (scrollToEnd) mList.setSelection(mListAdapter.getCount() - 1);
    }

    /** Loads count more older local messages above the list. */
    private void getHistoryMessage(Conversation.ConversationType type, String targetId, int count, AutoRefreshListView.Mode mode,
                                   int scrollMode, int lastMessageId) {
        if (!mHasMoreLocalMessagesUp) return;
        mList.setRefreshState(AutoRefreshListView.State.REFRESHING);
        int before = mListAdapter.getCount();
        mShown += count;
        refresh(false);
        mList.setSelection(Math.max(0, mListAdapter.getCount() - before - 1));
        mList.setRefreshState(AutoRefreshListView.State.RESET);
    }

    /** The relay keeps no history beyond what reached this client, so there is nothing remote to load. */
    private void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, int count) {
        // The kit asks the server for older messages here; this stub only resets the list's
        // refresh state and adds no rows.
        mList.setRefreshState(AutoRefreshListView.State.RESET);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mConversationType != null) RongIMClient.getInstance().setOpenConversation(mConversationType, mTargetId);
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIMClient.getInstance().setOpenConversation(null, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RongIMClient.getInstance().removeStoreObserver(storeObserver);
        RongUserInfoManager.getInstance().removeObserver(userInfoObserver);
        if (mRongExtension != null) mRongExtension.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode >= 256) mRongExtension.onActivityPluginResult(requestCode, resultCode, data);
        else super.onActivityResult(requestCode, resultCode, data);
    }

    /** Sends the typed text (with its "@" mentions in groups) to the conversation. */
    public void onSendToggleClick(View v, String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) return;
        TextMessage content = TextMessage.obtain(text);
        content.setMentionedInfo(RongMentionManager.getInstance().takeMentionedInfo(mConversationType, mTargetId, text));
        RongIM.getInstance().sendMessage(Message.obtain(mTargetId, mConversationType, content), null, null, null);
    }

    /** Sends each picked image (keys are image URIs). */
    public void onImageResult(LinkedHashMap<String, Integer> selectedMedias, boolean origin) {
        for (String uri : selectedMedias.keySet()) {
            Uri u = Uri.parse(uri);
            RongIM.getInstance().sendImageMessage(Message.obtain(mTargetId, mConversationType, ImageMessage.obtain(u, u, origin)), null, null, null);
        }
    }

    /** There is no voice recorder here; releasing the button says so. */
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        // The kit records a voice message while this button is held and sends it when it is
        // released; this stub records nothing and only shows a toast on release.
        if (event.getAction() == MotionEvent.ACTION_UP) Toast.makeText(v.getContext(), R.string.rc_voice_unavailable, Toast.LENGTH_SHORT).show();
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
    }

    public void onPluginToggleClick(View v, ViewGroup extensionBoard) {
    }

    public void onShowAnnounceView(String announceMsg, String announceDes) {
    }

    public boolean showMoreClickItem() {
        return false;
    }

    public void onShowStarAndTabletDialog(String type) {
    }

    public void onWarningDialog(String msg) {
        new AlertDialog.Builder(getActivity()).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }

    /** @return true when the fragment consumed the back press (it never does: no panel to close) */
    public boolean onBackPressed() {
        return false;
    }

    /** location sharing is a device service that doesn't exist here */
    public boolean isLocationSharing() {
        return false;
    }

    public void showQuitLocationSharingDialog(android.app.Activity activity) {
    }
}
