/*
 * Binds private chat message rows by handing every row to the base Rong message list adapter
 * unchanged.
 */
package com.garnonex.chat.rong;

import android.content.Context;
import android.view.View;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;

public class PrivateMessageListAdapterEx extends MessageListAdapter {

    public PrivateMessageListAdapterEx(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View v, int position, UIMessage data) {
        // Only the base binding runs; no extra row logic is added.
        super.bindView(v, position, data);
    }
}
