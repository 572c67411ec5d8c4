/*
 * Binds the app list and the tips text of GroupAppActivity to its fields by resource id, and
 * clears them again in unbind. The one-argument constructor searches the activity's decor view.
 * findRequiredViewAsType fails if a view is missing or has another type, so the layout must
 * contain both ids.
 */
package com.garnonex.chat.chat.groupmanger;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.youzan.titan.TitanRecyclerView;
import com.garnonex.chat.R;

public class GroupAppActivity_ViewBinding implements Unbinder {
  private GroupAppActivity target;

  public GroupAppActivity_ViewBinding(GroupAppActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupAppActivity_ViewBinding(GroupAppActivity target, View source) {
    this.target = target;

    target.mLiveRv = Utils.findRequiredViewAsType(source, R.id.live_rv, "field 'mLiveRv'", TitanRecyclerView.class);
    target.mTipsTv = Utils.findRequiredViewAsType(source, R.id.group_app_tv, "field 'mTipsTv'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupAppActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLiveRv = null;
    target.mTipsTv = null;
  }
}
