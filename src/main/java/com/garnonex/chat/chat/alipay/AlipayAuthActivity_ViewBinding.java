/*
 * Binds the single Button of AlipayAuthActivity into its mImAlipayAuthSb field on construction and
 * clears it again in unbind. The one-argument constructor searches the activity window's decor
 * view for it.
 */
package com.garnonex.chat.chat.alipay;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnonex.chat.R;

public class AlipayAuthActivity_ViewBinding implements Unbinder {
  private AlipayAuthActivity target;

  public AlipayAuthActivity_ViewBinding(AlipayAuthActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AlipayAuthActivity_ViewBinding(AlipayAuthActivity target, View source) {
    this.target = target;

    target.mImAlipayAuthSb = Utils.findRequiredViewAsType(source, R.id.im_alipay_auth_sb, "field 'mImAlipayAuthSb'", Button.class);
  }

  @Override
  public void unbind() {
    AlipayAuthActivity target = this.target;
    // A second unbind call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImAlipayAuthSb = null;
  }
}
