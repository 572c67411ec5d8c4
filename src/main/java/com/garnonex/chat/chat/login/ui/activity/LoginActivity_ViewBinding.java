/*
 * Links LoginActivity to its layout with ButterKnife. It finds the phone field, mode switch,
 * sign-in button, input frame and forgot-password link, and sends taps on the switch, sign-in,
 * forgot and register views to the activity's onClick. The panel views that the activity inflates
 * itself are not touched here. Each clickable view is kept in its own field so unbind can clear
 * its listener, and unbind may run only once.
 */
package com.garnonex.chat.chat.login.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnonex.chat.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131297206;

  private View view2131297208;

  private View view2131297212;

  private View view2131297220;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mLoginPhoneEt = Utils.findRequiredViewAsType(source, R.id.login_phone_et, "field 'mLoginPhoneEt'", EditText.class);
    // A missing or wrongly typed view fails right here, since the required lookup and the cast
    // both throw.
    view = Utils.findRequiredView(source, R.id.login_btn_change, "field 'mLoginBtnChange' and method 'onClick'");
    target.mLoginBtnChange = Utils.castView(view, R.id.login_btn_change, "field 'mLoginBtnChange'", TextView.class);
    view2131297206 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn_signup, "field 'mLoginBtnSignup' and method 'onClick'");
    target.mLoginBtnSignup = Utils.castView(view, R.id.login_btn_signup, "field 'mLoginBtnSignup'", Button.class);
    view2131297208 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The frame must exist before initData runs, as that method adds the password panel to it.
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.login_parent_fra, "field 'mFrameLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.login_forget_tv, "field 'mLoginForgetTv' and method 'onClick'");
    target.mLoginForgetTv = Utils.castView(view, R.id.login_forget_tv, "field 'mLoginForgetTv'", TextView.class);
    view2131297212 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The register link gets only a click handler, with no field on the activity.
    view = Utils.findRequiredView(source, R.id.login_register_tv, "method 'onClick'");
    view2131297220 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginPhoneEt = null;
    target.mLoginBtnChange = null;
    target.mLoginBtnSignup = null;
    target.mFrameLayout = null;
    target.mLoginForgetTv = null;

    // Removes each listener so the views stop referring to the activity.
    view2131297206.setOnClickListener(null);
    view2131297206 = null;
    view2131297208.setOnClickListener(null);
    view2131297208 = null;
    view2131297212.setOnClickListener(null);
    view2131297212 = null;
    view2131297220.setOnClickListener(null);
    view2131297220 = null;
  }
}
