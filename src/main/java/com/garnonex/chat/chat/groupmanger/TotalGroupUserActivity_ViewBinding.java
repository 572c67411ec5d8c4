/*
 * Binds the member screen's view fields by id through Butterknife and clears them again on unbind.
 * The one-argument constructor looks the views up in the activity's decor view, and unbind may run
 * only once.
 */
package com.garnonex.chat.chat.groupmanger;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.youzan.titan.TitanRecyclerView;
import com.garnonex.chat.R;
import com.garnonex.chat.server.pinyin.SideBar;

public class TotalGroupUserActivity_ViewBinding implements Unbinder {
    private TotalGroupUserActivity target;

    public TotalGroupUserActivity_ViewBinding(TotalGroupUserActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TotalGroupUserActivity_ViewBinding(TotalGroupUserActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when the id is missing from
        // the layout or the view has another type. The layout ids therefore have to match these
        // calls.
        target.totalListLayout = Utils.findRequiredViewAsType(source, R.id.total_list_layout, "field 'totalListLayout'", FrameLayout.class);
        target.searchListLayout = Utils.findRequiredViewAsType(source, R.id.search_list_layout, "field 'searchListLayout'", FrameLayout.class);
        target.mLiveRv = Utils.findRequiredViewAsType(source, R.id.live_rv, "field 'mLiveRv'", TitanRecyclerView.class);
        target.mSearchLiveRv = Utils.findRequiredViewAsType(source, R.id.search_live_rv, "field 'mSearchLiveRv'", TitanRecyclerView.class);
        target.mSearchET = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearchET'", EditText.class);
        target.mGroupDialog = Utils.findRequiredViewAsType(source, R.id.group_dialog, "field 'mGroupDialog'", TextView.class);
        target.mSidrbar = Utils.findRequiredViewAsType(source, R.id.sidrbar, "field 'mSidrbar'", SideBar.class);
    }

    @Override
    public void unbind() {
        TotalGroupUserActivity target = this.target;
        // A second unbind throws instead of silently clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.totalListLayout = null;
        target.searchListLayout = null;
        target.mLiveRv = null;
        target.mSearchLiveRv = null;
        target.mSearchET = null;
        target.mGroupDialog = null;
        target.mSidrbar = null;
    }
}
