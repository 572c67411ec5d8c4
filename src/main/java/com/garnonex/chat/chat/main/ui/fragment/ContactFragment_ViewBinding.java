/*
 * Fills ContactFragment's search field, privacy and more icons, and recycler view by id from the
 * fragment's root view, and clears them on unbind. Butter Knife's findRequiredViewAsType throws if
 * an id is missing or has the wrong type. unbind runs once; calling it again throws
 * IllegalStateException because target has already been nulled.
 */
package com.garnonex.chat.chat.main.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.youzan.titan.TitanRecyclerView;
import com.garnonex.chat.R;

public class ContactFragment_ViewBinding implements Unbinder {
  private ContactFragment target;

  public ContactFragment_ViewBinding(ContactFragment target, View source) {
    this.target = target;

    target.mToolbarSearchviewEt = Utils.findRequiredViewAsType(source, R.id.toolbar_searchview_et, "field 'mToolbarSearchviewEt'", EditText.class);
    target.mPrivacyIV = Utils.findRequiredViewAsType(source, R.id.iv_privacy, "field 'mPrivacyIV'", ImageView.class);
    target.mMoreIV = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'mMoreIV'", ImageView.class);
    target.mLiveRv = Utils.findRequiredViewAsType(source, R.id.im_contact_recycler, "field 'mLiveRv'", TitanRecyclerView.class);
  }

  @Override
  public void unbind() {
    ContactFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarSearchviewEt = null;
    target.mPrivacyIV = null;
    target.mMoreIV = null;
    target.mLiveRv = null;
  }
}
