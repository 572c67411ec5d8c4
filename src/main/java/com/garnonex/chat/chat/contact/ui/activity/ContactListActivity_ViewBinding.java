/*
 * Binds the list view of ContactListActivity from a root view and clears it again on unbind.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.youzan.titan.TitanRecyclerView;
import com.garnonex.chat.R;

public class ContactListActivity_ViewBinding implements Unbinder {
  private ContactListActivity target;

  public ContactListActivity_ViewBinding(ContactListActivity target) {
    // The one-argument form uses the window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public ContactListActivity_ViewBinding(ContactListActivity target, View source) {
    this.target = target;

    target.mLiveRv = Utils.findRequiredViewAsType(source, R.id.mLiveRv, "field 'mLiveRv'", TitanRecyclerView.class);
  }

  @Override
  public void unbind() {
    ContactListActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLiveRv = null;
  }
}
