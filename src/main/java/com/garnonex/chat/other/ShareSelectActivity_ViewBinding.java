/*
 * Binds the two views a ShareSelectActivity needs (its list at R.id.live_rv and its search box at
 * R.id.search_sv) into the activity's fields, and unbind sets both fields back to null. The
 * one-argument constructor searches the activity's window decor view.
 */
package com.garnonex.chat.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.youzan.titan.TitanRecyclerView;
import com.garnonex.chat.R;

public class ShareSelectActivity_ViewBinding implements Unbinder {
  private ShareSelectActivity target;

  @UiThread
  public ShareSelectActivity_ViewBinding(ShareSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareSelectActivity_ViewBinding(ShareSelectActivity target, View source) {
    this.target = target;

    target.mLiveRv = Utils.findRequiredViewAsType(source, R.id.live_rv, "field 'mLiveRv'", TitanRecyclerView.class);
    target.mSearchSv = Utils.findRequiredViewAsType(source, R.id.search_sv, "field 'mSearchSv'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareSelectActivity target = this.target;
    // A binding can be released at most once: a second unbind finds target already null and throws
    // instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLiveRv = null;
    target.mSearchSv = null;
  }
}
