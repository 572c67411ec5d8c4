package com.garnonex.chat.chat.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnonex.chat.R;

/**
 * 个人设置页面的视图绑定
 */
public class MyAccountActivity_ViewBinding implements Unbinder {
  private MyAccountActivity target;

  private View imgMyPortraitView;
  private View rlMyUsernameView;
  private View rlMyNameView;

  /**
   * Looks views up in the decor view, so it must run after the layout is set.
   */
  public MyAccountActivity_ViewBinding(MyAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyAccountActivity_ViewBinding(final MyAccountActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, naming the field in its
    // message.
    view = Utils.findRequiredView(source, R.id.img_my_portrait, "field 'mImgMyPortrait' and method 'onClick'");
    target.mImgMyPortrait = Utils.castView(view, R.id.img_my_portrait, "field 'mImgMyPortrait'", ImageView.class);
    imgMyPortraitView = view;
    // The debouncing listener drops a second tap that comes before the first is handled, so one
    // tap starts one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvMyUsername = Utils.findRequiredViewAsType(source, R.id.tv_my_username, "field 'mTvMyUsername'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_my_username, "field 'mRlMyUsername' and method 'onClick'");
    target.mRlMyUsername = Utils.castView(view, R.id.rl_my_username, "field 'mRlMyUsername'", RelativeLayout.class);
    rlMyUsernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvMyPhone = Utils.findRequiredViewAsType(source, R.id.tv_my_phone, "field 'mTvMyPhone'", TextView.class);
    target.mRlMyTelephone = Utils.findRequiredViewAsType(source, R.id.rl_my_telephone, "field 'mRlMyTelephone'", RelativeLayout.class);
    target.mTvMyName = Utils.findRequiredViewAsType(source, R.id.tv_my_name, "field 'mTvMyName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_my_name, "field 'mRlMyName' and method 'onClick'");
    target.mRlMyName = Utils.castView(view, R.id.rl_my_name, "field 'mRlMyName'", RelativeLayout.class);
    rlMyNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyAccountActivity target = this.target;
    // A second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgMyPortrait = null;
    target.mTvMyUsername = null;
    target.mRlMyUsername = null;
    target.mTvMyPhone = null;
    target.mRlMyTelephone = null;
    target.mTvMyName = null;
    target.mRlMyName = null;

    // Listeners are cleared so the views stop referring to the activity through these callbacks.
    imgMyPortraitView.setOnClickListener(null);
    imgMyPortraitView = null;
    rlMyUsernameView.setOnClickListener(null);
    rlMyUsernameView = null;
    rlMyNameView.setOnClickListener(null);
    rlMyNameView = null;
  }
}
