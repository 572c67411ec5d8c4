/*
 * Binds the five view fields of SelectFriendsActivity to views in its layout with ButterKnife and
 * clears them again on unbind.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.youzan.titan.TitanRecyclerView;
import com.garnonex.chat.R;
import com.garnonex.chat.server.pinyin.SideBar;

public class SelectFriendsActivity_ViewBinding implements Unbinder {
    private SelectFriendsActivity target;

    /**
     * Views are looked up in the window's decor view, so the activity's layout must already be set
     * when this runs.
     */
    public SelectFriendsActivity_ViewBinding(SelectFriendsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SelectFriendsActivity_ViewBinding(SelectFriendsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when an id is missing or has
        // another view type, instead of leaving the field null.
        target.mLlSelectedFriends = Utils.findRequiredViewAsType(source, R.id.ll_selected_friends, "field 'mLlSelectedFriends'", LinearLayout.class);
        target.mLiveRv = Utils.findRequiredViewAsType(source, R.id.live_rv, "field 'mLiveRv'", TitanRecyclerView.class);
        target.mSearchET = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'mSearchET'", EditText.class);
        target.mGroupDialog = Utils.findRequiredViewAsType(source, R.id.group_dialog, "field 'mGroupDialog'", TextView.class);
        target.mSidrbar = Utils.findRequiredViewAsType(source, R.id.sidrbar, "field 'mSidrbar'", SideBar.class);
    }

    @Override
    public void unbind() {
        SelectFriendsActivity target = this.target;
        // unbind may run only once; a second call throws because target was set to null by the
        // first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlSelectedFriends = null;
        target.mLiveRv = null;
        target.mSearchET = null;
        target.mGroupDialog = null;
        target.mSidrbar = null;
    }
}
