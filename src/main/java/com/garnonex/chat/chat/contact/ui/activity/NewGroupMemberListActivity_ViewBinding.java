/*
 * Looks up the live_rv view inside the activity's decor view, or inside a given root, and assigns
 * it to mLiveRv. unbind clears that field, and a second call throws IllegalStateException.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.youzan.titan.TitanRecyclerView;
import com.garnonex.chat.R;

public class NewGroupMemberListActivity_ViewBinding implements Unbinder {
  private NewGroupMemberListActivity target;

  public NewGroupMemberListActivity_ViewBinding(NewGroupMemberListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewGroupMemberListActivity_ViewBinding(NewGroupMemberListActivity target, View source) {
    this.target = target;

    // Throws with the quoted field description if the layout has no live_rv.
    target.mLiveRv = Utils.findRequiredViewAsType(source, R.id.live_rv, "field 'mLiveRv'", TitanRecyclerView.class);
  }

  @Override
  public void unbind() {
    NewGroupMemberListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLiveRv = null;
  }
}
