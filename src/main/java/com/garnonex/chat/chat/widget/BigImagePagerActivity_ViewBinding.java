/*
 * Fills BigImagePagerActivity's pager and guide-group fields with views found by id, and failing
 * on a missing or mismatched view is left to Utils.findRequiredViewAsType. The one-argument
 * constructor searches the window's decor view. unbind nulls the fields and the target.
 */
package com.garnonex.chat.chat.widget;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnonex.chat.R;

public class BigImagePagerActivity_ViewBinding implements Unbinder {
  private BigImagePagerActivity target;

  @UiThread
  public BigImagePagerActivity_ViewBinding(BigImagePagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BigImagePagerActivity_ViewBinding(BigImagePagerActivity target, View source) {
    this.target = target;

    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mGuideGroup = Utils.findRequiredViewAsType(source, R.id.guideGroup, "field 'mGuideGroup'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BigImagePagerActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.mGuideGroup = null;
  }
}
