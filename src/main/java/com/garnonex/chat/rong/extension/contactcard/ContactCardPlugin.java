/*
 * Adds a contact-card entry to the plugin panel. onClick records the conversation and opens the
 * friend picker, and onActivityResult turns the picked UserInfo into a plain text message sent
 * back to that conversation.
 */
package com.garnonex.chat.rong.extension.contactcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.garnonex.chat.R;
import com.garnonex.chat.chat.contact.ui.activity.SelectFriendsActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * 名片: picks one friend in SelectFriendsActivity's single-select mode, which returns the friend as
 * the "contact" UserInfo, and sends that friend's name and account to the conversation as a text
 * card.
 */
public class ContactCardPlugin implements IPluginModule {
    /**
     * Request code for the friend picker; results with any other code are ignored.
     */
    private static final int REQUEST_CONTACT = 60;
    private Conversation.ConversationType conversationType;
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.im_card_plugin_icon);
    }

    @Override
    public String obtainTitle(Context context) {
        return "名片";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        Intent intent = new Intent(currentFragment.getContext(), SelectFriendsActivity.class);
        // Extras for the picker: single-select mode plus the current conversation, with its type
        // passed by name.
        intent.putExtra("issingleselect", true);
        intent.putExtra("targetId", targetId);
        intent.putExtra("conversationType", conversationType.getName());
        extension.startActivityForPluginResult(intent, REQUEST_CONTACT, this);
    }

    /**
     * A cancelled pick sends nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CONTACT || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // An OK result without a "contact" extra also sends nothing.
        UserInfo contact = data.getParcelableExtra("contact");
        if (contact == null) {
            return;
        }
        // For a friend named A with account u1, the text is "[个人名片]" followed by "昵称：A" and
        // "账号：u1", each on its own line.
        TextMessage card = TextMessage.obtain("[个人名片]\n昵称：" + contact.getName() + "\n账号：" + contact.getUserId());
        // "[个人名片]" is the push content; no push data or callback is passed, so the send result is
        // not observed here.
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, card), "[个人名片]", null, null);
    }
}
