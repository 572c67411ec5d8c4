/*
 * Binds the list and search box of a ShareSelectGroupActivity from the layout and clears them
 * again in unbind. Both lookups are required, so a missing ID fails at bind time instead of
 * leaving a null field.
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

public class ShareSelectGroupActivity_ViewBinding implements Unbinder {
  private ShareSelectGroupActivity target;

  @UiThread
  public ShareSelectGroupActivity_ViewBinding(ShareSelectGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareSelectGroupActivity_ViewBinding(ShareSelectGroupActivity target, View source) {
    this.target = target;

    target.mLiveRv = Utils.findRequiredViewAsType(source, R.id.live_rv, "field 'mLiveRv'", TitanRecyclerView.class);
    target.mSearchSv = Utils.findRequiredViewAsType(source, R.id.search_sv, "field 'mSearchSv'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareSelectGroupActivity target = this.target;
    // A repeated unbind throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLiveRv = null;
    target.mSearchSv = null;
  }
}
