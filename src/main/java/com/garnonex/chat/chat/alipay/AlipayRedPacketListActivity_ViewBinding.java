/*
 * Binds the portrait, user name, mobile number, TabLayout and ViewPager of the red packet list
 * activity into its fields. They are looked up under the given root view or under the window's
 * decor view. No click listeners are attached, so unbind only nulls the five fields.
 */
package com.garnonex.chat.chat.alipay;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnetor.tools.view.RoundImageView;
import com.garnonex.chat.R;

public class AlipayRedPacketListActivity_ViewBinding implements Unbinder {
  private AlipayRedPacketListActivity target;

  /**
   * Searches the whole window content, so it must run after the content view has been set, or the
   * required lookups throw.
   */
  public AlipayRedPacketListActivity_ViewBinding(AlipayRedPacketListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AlipayRedPacketListActivity_ViewBinding(AlipayRedPacketListActivity target, View source) {
    this.target = target;

    target.mPortraitView = Utils.findRequiredViewAsType(source, 2131297640, "field 'mPortraitView'", RoundImageView.class);
    target.mUserNameView = Utils.findRequiredViewAsType(source, 2131297973, "field 'mUserNameView'", TextView.class);
    target.mMobileView = Utils.findRequiredViewAsType(source, R.id.tv_my_mobile, "field 'mMobileView'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, 2131297811, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    AlipayRedPacketListActivity target = this.target;
    // Guards against a double unbind: target is cleared before its fields, so a second call fails
    // at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPortraitView = null;
    target.mUserNameView = null;
    target.mMobileView = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
