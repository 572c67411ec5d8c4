/*
 * Binds LoginMovieActivity's two buttons, background image and ScrollView with ButterKnife,
 * routing taps on the two buttons to the activity's onClick. unbind clears those fields and
 * listeners and may be called only once.
 */
package com.garnonex.chat.chat.login.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnonex.chat.R;

public class LoginMovieActivity_ViewBinding implements Unbinder {
  private LoginMovieActivity target;

  private View view2131297214;

  private View view2131297219;

  public LoginMovieActivity_ViewBinding(LoginMovieActivity target) {
    // Lookups begin at the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public LoginMovieActivity_ViewBinding(final LoginMovieActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this view or it has the wrong type.
    view = Utils.findRequiredView(source, R.id.login_movie_sb, "field 'mLoginMovieSb' and method 'onClick'");
    target.mLoginMovieSb = Utils.castView(view, R.id.login_movie_sb, "field 'mLoginMovieSb'", ImageView.class);
    view2131297214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_register_movie_sb, "field 'mLoginRegisterMovieSb' and method 'onClick'");
    target.mLoginRegisterMovieSb = Utils.castView(view, R.id.login_register_movie_sb, "field 'mLoginRegisterMovieSb'", ImageView.class);
    view2131297219 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The image and scroll view have no click handlers; the activity reads them in its timer step,
    // so they must be bound before onResume.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_big, "field 'mImageView'", ImageView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.bg, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    LoginMovieActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginMovieSb = null;
    target.mLoginRegisterMovieSb = null;
    target.mImageView = null;
    target.mScrollView = null;

    // Clearing listeners stops the buttons from holding on to the activity.
    view2131297214.setOnClickListener(null);
    view2131297214 = null;
    view2131297219.setOnClickListener(null);
    view2131297219 = null;
  }
}
