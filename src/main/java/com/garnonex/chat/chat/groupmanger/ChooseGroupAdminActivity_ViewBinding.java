/*
 * Binds ChooseGroupAdminActivity's member list, search field, letter popup text and sidebar to
 * views looked up by id, and clears those references on unbind.
 */
package com.garnonex.chat.chat.groupmanger;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.youzan.titan.TitanRecyclerView;
import com.garnonex.chat.R;
import com.garnonex.chat.server.pinyin.SideBar;

public class ChooseGroupAdminActivity_ViewBinding implements Unbinder {
  private ChooseGroupAdminActivity target;

  /**
   * Uses the window's decor view as the lookup root, so the layout must already be set when this
   * runs.
   */
  public ChooseGroupAdminActivity_ViewBinding(ChooseGroupAdminActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required and type-checked, so the contact_sidrbar view must be the SideBar
   * class or binding fails here.
   */
  public ChooseGroupAdminActivity_ViewBinding(ChooseGroupAdminActivity target, View source) {
    this.target = target;

    target.mLiveRv = Utils.findRequiredViewAsType(source, R.id.live_rv, "field 'mLiveRv'", TitanRecyclerView.class);
    target.mSearchET = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearchET'", EditText.class);
    target.mGroupDialog = Utils.findRequiredViewAsType(source, R.id.group_dialog, "field 'mGroupDialog'", TextView.class);
    target.mSidrbar = Utils.findRequiredViewAsType(source, R.id.contact_sidrbar, "field 'mSidrbar'", SideBar.class);
  }

  @Override
  public void unbind() {
    ChooseGroupAdminActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLiveRv = null;
    target.mSearchET = null;
    target.mGroupDialog = null;
    target.mSidrbar = null;
  }
}
