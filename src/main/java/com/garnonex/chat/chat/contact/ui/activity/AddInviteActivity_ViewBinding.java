/*
 * Binds the SMS invite screen's list, sidebar, letter dialog and selection layout from the shared
 * layout into the activity's fields; unbind clears them and rejects a second call. No search field
 * is bound here.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.youzan.titan.TitanRecyclerView;
import com.garnonex.chat.R;
import com.garnonex.chat.server.pinyin.SideBar;

public class AddInviteActivity_ViewBinding implements Unbinder {
  private AddInviteActivity target;

  @UiThread
  public AddInviteActivity_ViewBinding(AddInviteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddInviteActivity_ViewBinding(AddInviteActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is absent or the view has another type.
    target.mLlSelectedFriends = Utils.findRequiredViewAsType(source, R.id.ll_selected_friends, "field 'mLlSelectedFriends'", LinearLayout.class);
    target.mLiveRv = Utils.findRequiredViewAsType(source, R.id.liver_rv, "field 'mLiveRv'", TitanRecyclerView.class);
    target.mGroupDialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'mGroupDialog'", TextView.class);
    target.mSidrbar = Utils.findRequiredViewAsType(source, R.id.sidrbar, "field 'mSidrbar'", SideBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddInviteActivity target = this.target;
    // target is null after the first unbind, so repeating it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlSelectedFriends = null;
    target.mLiveRv = null;
    target.mGroupDialog = null;
    target.mSidrbar = null;
  }
}
