// Stand-in for RongCloud IM 2.x DefaultExtensionModule: the kit's own module: image and location plugins and an
// emoji tab that types into the input (mEditText).
package io.rong.imkit;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.DefaultLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class DefaultExtensionModule implements IExtensionModule {
    private EditText mEditText;

    public DefaultExtensionModule() {
    }

    @Override
    public void onInit(String appKey) {
    }

    @Override
    public void onConnect(String token) {
    }

    @Override
    public void onAttachedToExtension(RongExtension extension) {
        mEditText = extension.getInputEditText();
    }

    @Override
    public void onDetachedFromExtension() {
        mEditText = null;
    }

    @Override
    public void onReceivedMessage(Message message) {
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        plugins.add(new ImagePlugin());
        if (RongIM.getLocationProvider() != null) plugins.add(new DefaultLocationPlugin());
        return plugins;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return Collections.singletonList(this::emojiPage);
    }

    /** A grid of emoji; a tap types the emoji at the cursor of mEditText. */
    private View emojiPage(Context context) {
        List<String> emoji = new ArrayList<>();
        for (int cp : io.rong.imkit.emoticon.AndroidEmoji.BOARD) emoji.add(new String(Character.toChars(cp)));
        GridView grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, emoji));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (mEditText != null) mEditText.getText().insert(Math.max(0, mEditText.getSelectionStart()), emoji.get(position));
        });
        return grid;
    }

    @Override
    public void onDisconnect() {
    }
}
