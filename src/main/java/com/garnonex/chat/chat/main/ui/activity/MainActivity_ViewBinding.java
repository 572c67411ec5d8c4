/*
 * Binds MainActivity's non-scrolling pager and its tab indicator by id, failing at bind time if
 * either is missing or of another type, and nulls both on unbind.
 */
package com.garnonex.chat.chat.main.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnonex.chat.R;
import com.garnonex.chat.chat.widget.NonScrollViewPager;
import com.garnonex.chat.chat.widget.SvgaTabLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mMainVp = Utils.findRequiredViewAsType(source, R.id.main_vp, "field 'mMainVp'", NonScrollViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.main_indicator, "field 'mIndicator'", SvgaTabLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind finds target already null and throws, because the reference is cleared
    // before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainVp = null;
    target.mIndicator = null;
  }
}
