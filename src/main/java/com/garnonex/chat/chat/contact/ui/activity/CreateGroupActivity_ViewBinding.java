/*
 * Binds the three views of CreateGroupActivity from a root view and routes clicks on the portrait
 * and the OK button to its onClick. The clickable views are also kept in fields, so unbind can
 * remove their listeners and drop every reference.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnonex.chat.R;

import io.rong.imkit.widget.AsyncImageView;

import skin.support.widget.SkinCompatEditText;

public class CreateGroupActivity_ViewBinding implements Unbinder {
  private CreateGroupActivity target;

  /**
   * Kept only so unbind can clear its click listener.
   */
  private View imImgGroupPortraitView;

  private View imCreateOkView;

  public CreateGroupActivity_ViewBinding(CreateGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreateGroupActivity_ViewBinding(final CreateGroupActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.im_img_group_portrait, "field 'mImImgGroupPortrait' and method 'onClick'");
    target.mImImgGroupPortrait = Utils.castView(view, R.id.im_img_group_portrait, "field 'mImImgGroupPortrait'", AsyncImageView.class);
    imImgGroupPortraitView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives before the previous one
    // has been handled, which prevents a double tap from firing onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mImCreateGroupname = Utils.findRequiredViewAsType(source, R.id.im_create_groupname, "field 'mImCreateGroupname'", SkinCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.im_create_ok, "field 'mImCreateOk' and method 'onClick'");
    target.mImCreateOk = Utils.castView(view, R.id.im_create_ok, "field 'mImCreateOk'", Button.class);
    imCreateOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CreateGroupActivity target = this.target;
    // Calling unbind twice throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImImgGroupPortrait = null;
    target.mImCreateGroupname = null;
    target.mImCreateOk = null;

    // Removing the listeners ends the views' hold on the activity through the anonymous listener
    // objects.
    imImgGroupPortraitView.setOnClickListener(null);
    imImgGroupPortraitView = null;
    imCreateOkView.setOnClickListener(null);
    imCreateOkView = null;
  }
}
