/*
 * Binds the group-application activity's recycler view from id live_rv, using the window's decor
 * view as the root by default. It nulls that field on unbind, and a second unbind throws
 * IllegalStateException.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.youzan.titan.TitanRecyclerView;
import com.garnonex.chat.R;

public class NewGroupListActivity_ViewBinding implements Unbinder {
    private NewGroupListActivity target;

    public NewGroupListActivity_ViewBinding(NewGroupListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public NewGroupListActivity_ViewBinding(NewGroupListActivity target, View source) {
        this.target = target;

        // Binding fails at once if the layout has no live_rv or that view is not a
        // TitanRecyclerView.
        target.mLiveRv = Utils.findRequiredViewAsType(source, R.id.live_rv, "field 'mLiveRv'", TitanRecyclerView.class);
    }

    @Override
    public void unbind() {
        NewGroupListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLiveRv = null;
    }
}
