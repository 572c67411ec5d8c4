/*
 * Binds the member list of GroupSilenceActivity to its mLiveRv field from the live_rv id, using
 * the decor view when no root is given. unbind nulls the field and throws IllegalStateException on
 * a second call, because target is cleared the first time.
 */
package com.garnonex.chat.chat.groupmanger;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.youzan.titan.TitanRecyclerView;
import com.garnonex.chat.R;

public class GroupSilenceActivity_ViewBinding implements Unbinder {
  private GroupSilenceActivity target;

  public GroupSilenceActivity_ViewBinding(GroupSilenceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupSilenceActivity_ViewBinding(GroupSilenceActivity target, View source) {
    this.target = target;

    target.mLiveRv = Utils.findRequiredViewAsType(source, R.id.live_rv, "field 'mLiveRv'", TitanRecyclerView.class);
  }

  @Override
  public void unbind() {
    GroupSilenceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLiveRv = null;
  }
}
