// Stand-in for RongCloud IM 2.x RongExtension: the chat's input extension: an input box, the extension modules
// attached for the open conversation, their plugins, and the emoticon board.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.emoticon.EmoticonTabAdapter;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {
    private final EditText mEditText;
    private final EmoticonTabAdapter mEmotionTabAdapter;
    private final List<IExtensionModule> mExtensionModuleList = new ArrayList<>();
    private final List<IPluginModule> mPluginModules = new ArrayList<>();
    private Conversation.ConversationType conversationType;
    private String targetId;
    private Fragment fragment;

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mEditText = new EditText(context);
        // The screen types into its own input bar; this box only takes text handed to it.
        mEditText.setVisibility(GONE);
        addView(mEditText);
        LinearLayout board = new LinearLayout(context);
        addView(board);
        mEmotionTabAdapter = new EmoticonTabAdapter(board);
    }

    /** Attaches every registered extension module for the conversation and collects their plugins. */
    public void setConversation(Conversation.ConversationType type, String targetId, Fragment fragment) {
        this.conversationType = type;
        this.targetId = targetId;
        this.fragment = fragment;
        mExtensionModuleList.clear();
        mExtensionModuleList.addAll(RongExtensionManager.getInstance().getExtensionModules());
        mPluginModules.clear();
        for (IExtensionModule module : mExtensionModuleList) {
            module.onAttachedToExtension(this);
            List<IPluginModule> plugins = module.getPluginModules(type);
            if (plugins != null) mPluginModules.addAll(plugins);
        }
    }

    /** Detaches the modules (the conversation screen is going away). */
    public void onDestroy() {
        for (IExtensionModule module : mExtensionModuleList) module.onDetachedFromExtension();
    }

    public List<IExtensionModule> getExtensionModules() {
        return mExtensionModuleList;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public EditText getInputEditText() {
        return mEditText;
    }

    public List<IPluginModule> getPluginModules() {
        return mPluginModules;
    }

    public boolean isExtensionExpanded() {
        return mEmotionTabAdapter.getVisibility() == VISIBLE;
    }

    public void collapseExtension() {
        mEmotionTabAdapter.setVisibility(View.GONE);
    }

    /**
     * Starts the activity for the plugin; the result comes back to it through onActivityPluginResult. The
     * plugin's position (+1) travels in bits 8-15 of the request code, its own code in bits 0-7.
     */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        int position = mPluginModules.indexOf(plugin) + 1;
        fragment.startActivityForResult(intent, (position << 8) + (requestCode & 0xff));
    }

    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        int position = (requestCode >> 8) - 1;
        if (position >= 0 && position < mPluginModules.size()) {
            mPluginModules.get(position).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }
}
