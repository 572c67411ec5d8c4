/*
 * Binds SetAdminActivity's four annotated fields to views looked up by id, and clears those
 * references again on unbind.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.youzan.titan.TitanRecyclerView;
import com.garnonex.chat.R;

public class SetAdminActivity_ViewBinding implements Unbinder {
  private SetAdminActivity target;

  /**
   * Uses the window's decor view as the lookup root, so the activity's layout must already be in
   * place when this runs.
   */
  public SetAdminActivity_ViewBinding(SetAdminActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required and checked against the field's type, so a missing id or a view of
   * another class fails here rather than at first use.
   */
  public SetAdminActivity_ViewBinding(SetAdminActivity target, View source) {
    this.target = target;

    target.mAdminCreatorIv = Utils.findRequiredViewAsType(source, R.id.share_icon, "field 'mAdminCreatorIv'", ImageView.class);
    target.mAdminCreatorTv = Utils.findRequiredViewAsType(source, R.id.share_name, "field 'mAdminCreatorTv'", TextView.class);
    target.mAdminNumTv = Utils.findRequiredViewAsType(source, R.id.admin_num_tv, "field 'mAdminNumTv'", TextView.class);
    target.mAdminRv = Utils.findRequiredViewAsType(source, R.id.admin_rv, "field 'mAdminRv'", TitanRecyclerView.class);
  }

  @Override
  public void unbind() {
    SetAdminActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdminCreatorIv = null;
    target.mAdminCreatorTv = null;
    target.mAdminNumTv = null;
    target.mAdminRv = null;
  }
}
