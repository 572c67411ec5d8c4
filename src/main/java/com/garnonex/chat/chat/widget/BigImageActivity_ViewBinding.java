/*
 * Butter Knife-style binder that finds BigImageActivity's two views, from the window's decor view
 * or from a given root, and assigns them to the activity's fields. unbind clears those fields and
 * may run only once.
 */
package com.garnonex.chat.chat.widget;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnonex.chat.R;

import io.rong.photoview.PhotoView;

public class BigImageActivity_ViewBinding implements Unbinder {
  private BigImageActivity target;

  public BigImageActivity_ViewBinding(BigImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BigImageActivity_ViewBinding(BigImageActivity target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType fails at bind time if the id is missing or the view
    // has another type.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", PhotoView.class);
    target.mRlRootview = Utils.findRequiredViewAsType(source, R.id.rl_rootview, "field 'mRlRootview'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BigImageActivity target = this.target;
    // Calling unbind a second time throws, because target has already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.mRlRootview = null;
  }
}
