// Stand-in for RongCloud IM 2.x EmoticonTabAdapter: the emoticon board of a RongExtension, filled on first use
// from the extension modules' emoticon tabs.
package io.rong.imkit.emoticon;

import android.view.View;
import android.widget.LinearLayout;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;

public class EmoticonTabAdapter {
    private final LinearLayout board;
    private boolean initialized;

    public EmoticonTabAdapter(LinearLayout board) {
        this.board = board;
        board.setVisibility(View.GONE);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void bindView(RongExtension extension) {
        for (IExtensionModule module : extension.getExtensionModules()) {
            for (IEmoticonTab tab : module.getEmoticonTabs()) board.addView(tab.obtainTabPager(extension.getContext()));
        }
        initialized = true;
    }

    public int getVisibility() {
        return board.getVisibility();
    }

    public void setVisibility(int visibility) {
        board.setVisibility(visibility);
    }
}
