/*
 * Connects AuthActivity's four annotated views by id and sends taps on the confirm and back views
 * to AuthActivity.onClick. unbind reverses this and can run only once.
 */
package com.garnonex.chat.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnonex.chat.R;

public class AuthActivity_ViewBinding implements Unbinder {
  private AuthActivity target;

  /**
   * Kept so that unbind can remove the click listeners it sets.
   */
  private View imAuthSbView;
  private View imBackTvView;

  public AuthActivity_ViewBinding(AuthActivity target) {
    // Binds against the window's decor view, so the activity's content view must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public AuthActivity_ViewBinding(final AuthActivity target, View source) {
    this.target = target;

    // Butter Knife's findRequired helpers throw when a view is missing or has the wrong type, and
    // the quoted text names the field in that error.
    target.mImAuthIv = Utils.findRequiredViewAsType(source, R.id.im_auth_iv, "field 'mImAuthIv'", ImageView.class);
    target.mImAuthTv = Utils.findRequiredViewAsType(source, R.id.im_auth_tv, "field 'mImAuthTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.im_auth_sb, "field 'mImAuthSb' and method 'onClick'");
    target.mImAuthSb = Utils.castView(view, R.id.im_auth_sb, "field 'mImAuthSb'", TextView.class);
    imAuthSbView = view;
    // Butter Knife's debouncing listener ignores further clicks until the next frame, so a quick
    // double tap runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_back_tv, "field 'mImBackTv' and method 'onClick'");
    target.mImBackTv = Utils.castView(view, R.id.im_back_tv, "field 'mImBackTv'", TextView.class);
    imBackTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AuthActivity target = this.target;
    // A second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImAuthIv = null;
    target.mImAuthTv = null;
    target.mImAuthSb = null;
    target.mImBackTv = null;

    imAuthSbView.setOnClickListener(null);
    imAuthSbView = null;
    imBackTvView.setOnClickListener(null);
    imBackTvView = null;
  }
}
