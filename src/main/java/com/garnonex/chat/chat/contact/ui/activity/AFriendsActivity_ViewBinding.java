/*
 * Binds the friend picker's views: the constructor finds each required view by id, in the window's
 * decor view unless another root is given, and stores it in the activity's package-private fields;
 * unbind releases them.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.youzan.titan.TitanRecyclerView;
import com.garnonex.chat.R;
import com.garnonex.chat.server.pinyin.SideBar;

public class AFriendsActivity_ViewBinding implements Unbinder {
  private AFriendsActivity target;

  @UiThread
  public AFriendsActivity_ViewBinding(AFriendsActivity target) {
    // Defaults the lookup root to the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AFriendsActivity_ViewBinding(AFriendsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is missing from the layout or has the
    // wrong view type.
    target.mLlSelectedFriends = Utils.findRequiredViewAsType(source, R.id.ll_selected_friends, "field 'mLlSelectedFriends'", LinearLayout.class);
    target.mLiveRv = Utils.findRequiredViewAsType(source, R.id.liver_rv, "field 'mLiveRv'", TitanRecyclerView.class);
    target.mGroupDialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'mGroupDialog'", TextView.class);
    target.mSidrbar = Utils.findRequiredViewAsType(source, R.id.sidrbar, "field 'mSidrbar'", SideBar.class);
    target.mSearchET = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearchET'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AFriendsActivity target = this.target;
    // unbind may run once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlSelectedFriends = null;
    target.mLiveRv = null;
    target.mGroupDialog = null;
    target.mSidrbar = null;
    target.mSearchET = null;
  }
}
