/*
 * Connects ForgetPwdActivity's fields to its layout with ButterKnife. The constructor finds the
 * phone field, the code field and the code button in the source view, and routes taps on the code
 * button and the next button to the activity's onClick. unbind reverses this and may run only
 * once.
 */
package com.garnonex.chat.chat.login.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnonex.chat.R;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  private ForgetPwdActivity target;

  private View view2131297210;

  private View view2131297207;

  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
    this.target = target;

    View view;
    target.mForgetPhoneEt = Utils.findRequiredViewAsType(source, R.id.forget_phone_et, "field 'mForgetPhoneEt'", EditText.class);
    target.mForgetCodeEt = Utils.findRequiredViewAsType(source, R.id.forget_code_et, "field 'mForgetCodeEt'", EditText.class);
    // One lookup serves both the field and the click handler; the required lookup throws if the id
    // is absent from the layout.
    view = Utils.findRequiredView(source, R.id.login_code_tv, "field 'mLoginCodeTv' and method 'onClick'");
    target.mLoginCodeTv = Utils.castView(view, R.id.login_code_tv, "field 'mLoginCodeTv'", TextView.class);
    view2131297210 = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one quick double tap sends one
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn_next, "method 'onClick'");
    view2131297207 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPwdActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mForgetPhoneEt = null;
    target.mForgetCodeEt = null;
    target.mLoginCodeTv = null;

    // Listeners are cleared so the views no longer refer to the activity.
    view2131297210.setOnClickListener(null);
    view2131297210 = null;
    view2131297207.setOnClickListener(null);
    view2131297207 = null;
  }
}
