/*
 * Binds the four view fields of UpdateNameActivity by id, searching the window's decor view by
 * default, and clears them again on unbind.
 */
package com.garnonex.chat.chat.groupmanger;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnonex.chat.R;

import skin.support.widget.SkinCompatEditText;

public class UpdateNameActivity_ViewBinding implements Unbinder {
  private UpdateNameActivity target;

  public UpdateNameActivity_ViewBinding(UpdateNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UpdateNameActivity_ViewBinding(UpdateNameActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name when an id is missing from the
    // layout or belongs to a view of another type.
    target.mUpdateName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'mUpdateName'", SkinCompatEditText.class);
    target.mUpdateDes = Utils.findRequiredViewAsType(source, R.id.edit_describe, "field 'mUpdateDes'", SkinCompatEditText.class);
    target.mUpdateDeslin = Utils.findRequiredViewAsType(source, R.id.lin_des, "field 'mUpdateDeslin'", LinearLayout.class);
    target.mUpdateTipsTv = Utils.findRequiredViewAsType(source, R.id.edit_tv, "field 'mUpdateTipsTv'", TextView.class);
  }

  @Override
  public void unbind() {
    UpdateNameActivity target = this.target;
    // A second unbind throws, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUpdateName = null;
    target.mUpdateDes = null;
    target.mUpdateDeslin = null;
    target.mUpdateTipsTv = null;
  }
}
